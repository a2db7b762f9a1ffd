// Stand-in for BGAQRCode (cn.bingoogolapple.qrcode), which no registry serves: which kinds of
// code a scanner looks for.
package cn.bingoogolapple.qrcode.core;

public enum BarcodeType {
    TWO_DIMENSION
}
