// The API the shop's own pages may call: window.FABuild.login.setLoggedIn(true|false) reports the
// login state to the app at once (window.FABuildSessionInterface).
(function () {
  var FABuild = window.FABuild = window.FABuild || {};
  var login = FABuild.login = FABuild.login || {};
  login.setLoggedIn = function (loggedIn) {
    if (window.FABuildSessionInterface) window.FABuildSessionInterface.setLoggedIn(!!loggedIn);
  };
})();
