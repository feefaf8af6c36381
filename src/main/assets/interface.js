// Login form helpers that the app's injections call: find the form, report its submit to the app
// (window.FABuildLoginInterface), and fill the user name or the whole login.
(function () {
  var FABuild = window.FABuild = window.FABuild || {};
  var internal = FABuild.internal = FABuild.internal || {};
  var found = null;

  function visible(el) {
    return !!el && !!(el.offsetWidth || el.offsetHeight || el.getClientRects().length);
  }
  function selector(s) {
    return s && s !== 'null' ? s : null;
  }
  function setValue(input, value) {
    if (!input) return;
    input.value = value;
    input.dispatchEvent(new Event('input', { bubbles: true }));
    input.dispatchEvent(new Event('change', { bubbles: true }));
  }

  internal.findLoginElementsFromSelectors = function (form, login, password, submit) {
    var f = document.querySelector(form);
    if (!f) return null;
    var e = {
      form: f,
      login: selector(login) ? f.querySelector(login) : null,
      password: selector(password) ? f.querySelector(password) : null,
      submit: f.querySelector(submit)
    };
    if (!e.submit || (!e.login && !e.password)) return null;
    found = e;
    return true;
  };

  internal.findLoginElements = function () {
    var pw = Array.prototype.filter.call(document.querySelectorAll('input[type=password]'), visible)[0];
    if (!pw || !pw.form) return null;
    var f = pw.form;
    found = {
      form: f,
      login: f.querySelector('input[type=email], input[type=text], input:not([type])'),
      password: pw,
      submit: f.querySelector('[type=submit], button:not([type])')
    };
    return true;
  };

  internal.addLoginSubmitListener = function () {
    var e = found;
    if (!e || e.form.__faLoginListener) return;
    e.form.__faLoginListener = true;
    var report = function () {
      window.FABuildLoginInterface.onLoginSubmitted(e.login ? e.login.value : '', e.password ? e.password.value : '');
    };
    e.form.addEventListener('submit', report, true);
    if (e.submit) e.submit.addEventListener('click', report, true);
  };

  internal.fillUsernameInLoginForm = function (username) {
    if (found) setValue(found.login, username);
  };

  internal.fillLoginForm = function (username, password, submit) {
    if (!found) return;
    setValue(found.login, username);
    setValue(found.password, password);
    if (submit && found.submit) found.submit.click();
  };
})();
