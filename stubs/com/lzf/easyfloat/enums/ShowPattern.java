// Stands in for EasyFloat's ShowPattern (com.lzf.easyfloat, not served here): when a float shows.
// ALL_TIME: in front of the app and, with the overlay permission, over other apps too.
package com.lzf.easyfloat.enums;

public enum ShowPattern {
    ALL_TIME
}
