// Tracking plugin: reports page views and clicks to the app's "tracking_grow" interface.
// window.trackingGrowOnClick(selector, name) reports name on each click inside an element that
// matches selector.
(function () {
    if (window.trackingGrowOnClick) return;
    window.trackingGrowOnClick = function (selector, name) {
        document.addEventListener('click', function (event) {
            var target = event.target;
            if (target && target.closest && target.closest(selector)) {
                window.tracking_grow.onClick(name);
            }
        }, true);
    };
    if (document.readyState === 'loading') {
        document.addEventListener('DOMContentLoaded', function () {
            window.tracking_grow.onDOMContentLoaded();
        });
    } else {
        window.tracking_grow.onDOMContentLoaded();
    }
})();
