// What the app calls on every page (WebViewPage, bridges, screens); a page overrides what it uses.
var Global = {};
['init', 'setDefaultData', 'setUserData', 'onReload', 'refreshAdRemoteConfig', 'saveUpsell', 'goToMenu',
    'onLeftBtnClick', 'onRightBtnClick', 'onRightBtn2Click', 'updateGroupOrder', 'checkDelivery', 'onViewAppear',
    'clearShoppingCartData', 'scrollToTop', 'networkStateChange', 'onGoogleLoginData', 'setLocalShopData'
].forEach(function (name) {
    Global[name] = function () {};
});
var LocalStorage = {
    setItem: function (item) {
        localStorage.setItem(item.key, typeof item.value === 'string' ? item.value : JSON.stringify(item.value));
    },
    removeItem: function (key) {
        localStorage.removeItem(key);
    }
};
// Calls the app: sdk.method({method, data, callBack}).
function callApp(method, data, callBack) {
    sdk.method(JSON.stringify({method: method, data: data, callBack: callBack}));
}
