// The login page's script (stand-in offline package "hjPassport"): it asks the app for its environment
// (account_getEnvironment), posts the name and password to the account host's login/password through the
// app (network_request, action "Login") and hands the cookie it answers to account_loginSuccess; the QQ
// and Weibo buttons ask the app for the social account (account_getSocialInfo) and log in with it at
// thirdparty/login. At #register (the "register" entry) it shows the register form instead: the phone gets the
// texted code (phone/send_code), and the phone, code and password sign up at register and sign in as a login does.
(function () {
  // The account host, which the stand-in writes in as it hands out the page.
  var host = '{{accountHost}}';
  var n = 0;
  function call(action, params, done) {
    var name = 'cb' + (n++);
    window[name] = function (result) { done(typeof result === 'string' ? JSON.parse(result) : result); };
    HJApp[action](JSON.stringify(params), name);
  }
  function request(path, body, done) {
    var ok = 'ok' + (n++), fail = 'fail' + (n++);
    window[ok] = function (r) { done(typeof r === 'string' ? JSON.parse(r) : r); };
    window[fail] = function (r) { document.getElementById('message').textContent = (typeof r === 'string' ? JSON.parse(r) : r).message; };
    HJApp.network_request(JSON.stringify({host: host, path: path, method: 'POST',
      body: JSON.stringify(body), params: {action: 'Login'}, success: ok, failure: fail}), '');
  }
  function signedIn(reply, platform, password) {
    if (reply.code !== 0) {
      document.getElementById('message').textContent = reply.message;
      return;
    }
    call('account_loginSuccess', {cookie: reply.data.cookie, platform: platform || '', password: password || ''}, function () {
      HJApp.navigator_closeWindow('{}', '');
    });
  }
  function value(id) {
    return document.getElementById(id).value;
  }
  function show() {
    var register = location.hash === '#register';
    document.getElementById('login').style.display = register ? 'none' : '';
    document.getElementById('register').style.display = register ? '' : 'none';
  }
  window.onhashchange = show;
  show();
  call('account_getEnvironment', {}, function () {});
  document.getElementById('send_code').onclick = function () {
    request('phone/send_code', {mobile: value('mobile'), type: 1, send_type: 1}, function (reply) {
      document.getElementById('message').textContent = reply.code === 0 ? 'The code is on its way' : reply.message;
    });
  };
  document.getElementById('register').onsubmit = function (e) {
    e.preventDefault();
    request('register', {mobile: value('mobile'), code: value('code'), password: value('new_password')},
      function (reply) { signedIn(reply, '', value('new_password')); });
  };
  document.getElementById('login').onsubmit = function (e) {
    e.preventDefault();
    var password = document.getElementById('password').value;
    request('login/password', {user_name: document.getElementById('user_name').value, password: password},
      function (reply) { signedIn(reply, '', password); });
  };
  ['qq', 'weibo'].forEach(function (platform) {
    document.getElementById(platform).onclick = function () {
      call('account_getSocialInfo', {platform: platform}, function (social) {
        if (social.status !== 0) return;
        request('thirdparty/login', {open_id: social.data.open_id, access_token: social.data.access_token,
          platform: platform === 'qq' ? 1000 : 1001, auto_register: 1}, function (reply) { signedIn(reply, platform); });
      });
    };
  });
})();
