/*
 * Labels located corners by index, LT 0, RT 1 and LD 2, plus NONE, the only constant whose
 * detectedArea returns false.
 */
package com.selnotec.qrcode.widget.zxing;

public enum DetectLocation {
    LT{
        @Override
        public int getPosition() {
            return 0;
        }
    },

    LD{
        @Override
        public int getPosition() {
            return 2;
        }
    },
    RT{
        @Override
        public int getPosition() {
            return 1;
        }
    },

    NONE{
        @Override
        public boolean detectedArea() {
            return false;
        }
    };

    public boolean detectedArea() {
        return true;
    }

    /**
     * NONE inherits this default of 0.
     */
    public int getPosition() {
        return 0;
    }
}
