// The app's page interface (window.FABuild.internal): finds and fills the shop's login form.
(function () {
  var FABuild = window.FABuild = window.FABuild || {};
  var internal = FABuild.internal = FABuild.internal || {};
  internal.login = internal.login || {};

  function find(root, selector) {
    if (!selector) return null;
    return root.querySelector(selector) || document.querySelector(selector);
  }

  // Keeps the found elements; returns true when a form with a submit and a field is found, else null.
  function keep(form, username, password, submit) {
    if (!form || !submit || (!username && !password)) return null;
    internal.loginElements = { form: form, username: username, password: password, submit: submit };
    return true;
  }

  internal.findLoginElementsFromSelectors = function (formSelector, usernameSelector, passwordSelector, submitSelector) {
    var form = document.querySelector(formSelector);
    if (!form) return null;
    return keep(form, find(form, usernameSelector), find(form, passwordSelector), find(form, submitSelector));
  };

  internal.findLoginElements = function () {
    var password = document.querySelector('input[type="password"]');
    var form = password && password.form;
    if (!form) return null;
    var username = form.querySelector('input[autocomplete="username"], input[type="email"], input[type="text"]');
    var submit = form.querySelector('[type="submit"], button');
    return keep(form, username, password, submit);
  };

  function setValue(input, value) {
    input.value = value;
    input.dispatchEvent(new Event('input', { bubbles: true }));
    input.dispatchEvent(new Event('change', { bubbles: true }));
  }

  internal.fillUsernameInLoginForm = function (username) {
    var elements = internal.loginElements;
    if (elements && elements.username) setValue(elements.username, username);
  };

  // Remembers what the shopper submits in the found login form (once per form).
  internal.addLoginSubmitListener = function () {
    var elements = internal.loginElements;
    if (!elements || elements.form.dataset.fabuildSubmitListener) return;
    elements.form.dataset.fabuildSubmitListener = '1';
    elements.form.addEventListener('submit', function () {
      internal.login.lastSubmitted = {
        username: elements.username ? elements.username.value : null,
        password: elements.password ? elements.password.value : null
      };
    });
  };
})();
