// Shop-specific page functions that the app's plugins call (window.BryjBuildCustom).
(function () {
  if (window.BryjBuildCustom) return;

  function bindOnce(selector, marker, handler) {
    document.querySelectorAll(selector).forEach(function (el) {
      if (el.dataset[marker]) return;
      el.dataset[marker] = '1';
      el.addEventListener('click', function (event) {
        event.preventDefault();
        handler(el.getAttribute('href') || el.dataset.link || window.location.href);
      });
    });
  }

  window.BryjBuildCustom = {
    // Lets the user pinch-zoom pages whose viewport forbids it.
    enableZoom: function () {
      var viewport = document.querySelector('meta[name="viewport"]');
      if (!viewport) {
        viewport = document.createElement('meta');
        viewport.name = 'viewport';
        document.head.appendChild(viewport);
      }
      viewport.content = 'width=device-width, initial-scale=1, maximum-scale=5, user-scalable=yes';
    },
    // Hands the signed-in shopper's id (meta "bryj-user-id" or window.bryjUserId) to the app.
    setUserId: function () {
      var meta = document.querySelector('meta[name="bryj-user-id"]');
      var id = (meta && meta.content) || window.bryjUserId;
      if (id && window.CustomUserIdInterface) window.CustomUserIdInterface.setUserId(String(id));
    },
    // Copy and share buttons of the page ([data-bryj-copy], [data-bryj-share]) use the app.
    copyAndShare: function () {
      if (!window.CopyAndShare) return;
      bindOnce('[data-bryj-copy]', 'bryjCopyBound', function (link) { window.CopyAndShare.copyLink(link); });
      bindOnce('[data-bryj-share]', 'bryjShareBound', function (link) { window.CopyAndShare.shareLink(link); });
    }
  };
})();
