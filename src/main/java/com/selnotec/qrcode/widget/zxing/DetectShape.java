/*
 * A Serializable holder of two finder-pattern shape codes, one for the 3x3 centre and one for the
 * frame.
 */
package com.selnotec.qrcode.widget.zxing;

import java.io.Serializable;

/**
 * 定位点形状：inner 中心 3x3，outer 外框；0 方形，1 圆角方形，2 圆形。
 */
public class DetectShape implements Serializable {
    public int inner;
    public int outer;

    public DetectShape(int innerShape, int outerShape) {
        this.inner = innerShape;
        this.outer = outerShape;
    }
}
