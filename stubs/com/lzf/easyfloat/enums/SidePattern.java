// Stands in for EasyFloat's SidePattern (com.lzf.easyfloat, not served here): where a dragged float
// settles. DEFAULT: it stays where it is let go.
package com.lzf.easyfloat.enums;

public enum SidePattern {
    DEFAULT
}
