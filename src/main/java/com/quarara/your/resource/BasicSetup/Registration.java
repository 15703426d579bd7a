/*
 * Single-method callback handing a registration outcome as a Boolean.
 */
package com.quarara.your.resource.BasicSetup;

public interface Registration {
    void onRegistration(Boolean isRegister);

}
