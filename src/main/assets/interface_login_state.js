// The generic login state, for a config without its own login-state script: a page that shows a
// password field is not logged in (or shows a login error next to it); any other page is.
(function () {
  var FABuild = window.FABuild = window.FABuild || {};
  var internal = FABuild.internal = FABuild.internal || {};
  var login = internal.login = internal.login || {};

  function visible(el) {
    return !!el && !!(el.offsetWidth || el.offsetHeight || el.getClientRects().length);
  }

  login.genericLoginState = function () {
    var pw = Array.prototype.filter.call(document.querySelectorAll('input[type=password]'), visible);
    if (pw.length === 0) return 'isLoggedIn';
    var error = document.querySelector('[role=alert], .login-error, .error, .alert-danger');
    return visible(error) && error.textContent.trim() ? 'loginError' : 'isNotLoggedIn';
  };
})();
