// Replacement for the Trust Wallet web3 provider script (not served by any registry here): an
// EIP-1193 provider at trustwallet.Provider. Account, transaction and message-signing requests go
// to the app through trustwallet.postMessage({name, id, object}); the app answers with
// sendResponse(id, result) or sendError(id, message). Other calls go to the node at rpcUrl.
(function () {
  var trustwallet = window.trustwallet = window.trustwallet || {};
  var nextId = 1;

  function Provider(config) {
    var eth = (config && config.ethereum) || {};
    this.address = eth.address || null;
    this.chainId = eth.chainId;
    this.rpcUrl = eth.rpcUrl;
    this.isTrust = true;
    this.isMetaMask = true;
    this.callbacks = {};
    this.listeners = {};
  }

  Provider.prototype.on = function (event, listener) {
    (this.listeners[event] = this.listeners[event] || []).push(listener);
    return this;
  };

  Provider.prototype.emit = function (event, value) {
    (this.listeners[event] || []).forEach(function (l) { l(value); });
  };

  Provider.prototype.setAddress = function (address) {
    this.address = (address || '').toLowerCase();
    this.emit('accountsChanged', this.address ? [this.address] : []);
  };

  Provider.prototype.sendResponse = function (id, result) {
    var cb = this.callbacks[id];
    delete this.callbacks[id];
    if (cb) cb.resolve(result);
  };

  Provider.prototype.sendError = function (id, message) {
    var cb = this.callbacks[id];
    delete this.callbacks[id];
    if (cb) cb.reject(new Error(message));
  };

  Provider.prototype.toApp = function (name, object) {
    var self = this, id = nextId++;
    return new Promise(function (resolve, reject) {
      self.callbacks[id] = { resolve: resolve, reject: reject };
      trustwallet.postMessage({ name: name, id: id, object: object || {} });
    });
  };

  Provider.prototype.rpc = function (method, params) {
    return fetch(this.rpcUrl, {
      method: 'POST',
      headers: { 'Content-Type': 'application/json' },
      body: JSON.stringify({ jsonrpc: '2.0', id: nextId++, method: method, params: params || [] })
    }).then(function (r) { return r.json(); }).then(function (json) {
      if (json.error) throw new Error(json.error.message);
      return json.result;
    });
  };

  Provider.prototype.request = function (args) {
    var method = args.method, params = args.params || [];
    switch (method) {
      case 'eth_requestAccounts':
        return this.toApp('requestAccounts');
      case 'eth_accounts':
        return Promise.resolve(this.address ? [this.address] : []);
      case 'eth_coinbase':
        return Promise.resolve(this.address);
      case 'eth_chainId':
        return Promise.resolve('0x' + Number(this.chainId).toString(16));
      case 'net_version':
        return Promise.resolve(String(this.chainId));
      case 'eth_sendTransaction':
        return this.toApp('signTransaction', params[0]);
      case 'personal_sign':
        return this.toApp('signPersonalMessage', { data: params[0] });
      default:
        return this.rpc(method, params);
    }
  };

  Provider.prototype.enable = function () {
    return this.request({ method: 'eth_requestAccounts' });
  };

  Provider.prototype.send = function (method, params) {
    if (typeof method === 'string') return this.request({ method: method, params: params });
    return this.sendAsync(method, params);
  };

  Provider.prototype.sendAsync = function (payload, callback) {
    this.request(payload).then(function (result) {
      callback(null, { id: payload.id, jsonrpc: '2.0', result: result });
    }, function (error) { callback(error, null); });
  };

  trustwallet.Provider = Provider;
})();
