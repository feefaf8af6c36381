// The app's API for shop pages (window.FABuild), set up once per page.
(function () {
  var FABuild = window.FABuild = window.FABuild || {};
  if (FABuild.isApp) return;
  FABuild.isApp = true;
  FABuild.loginState = function () {
    var login = FABuild.internal && FABuild.internal.login;
    return login && login.genericLoginState ? login.genericLoginState() : 'unknown';
  };
})();
