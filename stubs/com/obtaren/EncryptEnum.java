// Stands in for the analytics SDK's EncryptEnum (com.obtaren, not served here): how collected data
// would be encrypted before upload. The stand-in uploads nothing.
package com.obtaren;

public enum EncryptEnum {
    AES_CBC
}
