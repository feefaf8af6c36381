// Barcode scanner plugin: pages start a scan with
// window.bryjBarcodeScanner.show({url_pattern: "...%@...", types: ["2D_QR_CODE"], prompt: "..."});
// the app loads url_pattern with %@ replaced by the scanned value.
(function () {
    if (window.bryjBarcodeScanner) return;
    window.bryjBarcodeScanner = {
        show: function (params) {
            window.bryj_barcode_scanner_interface.show(
                typeof params === 'string' ? params : JSON.stringify(params));
        }
    };
})();
