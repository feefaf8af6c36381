// The generic login state check (window.FABuild.internal.login.genericLoginState): returns
// "isLoggedIn", "isNotLoggedIn", "loginError" or "unknown".
(function () {
  var FABuild = window.FABuild = window.FABuild || {};
  var internal = FABuild.internal = FABuild.internal || {};
  var login = internal.login = internal.login || {};

  login.genericLoginState = function () {
    if (document.querySelector('a[href*="logout"], a[href*="signout"], form[action*="logout"]')) return 'isLoggedIn';
    var password = document.querySelector('input[type="password"]');
    if (!password) return 'unknown';
    var form = password.form || document;
    if (form.querySelector('.error, .alert-danger, [role="alert"]')) return 'loginError';
    return 'isNotLoggedIn';
  };
})();
