// Stand-in for com.rscja.deviceapi.exception.ConfigurationException: the rscja (ChengWei/WTK) device API configuration error.
package com.rscja.deviceapi.exception;

public class ConfigurationException extends Exception {
    public ConfigurationException(String message) {
        super(message);
    }
}
