package com.telvifen.sdk.cubism.core;

/** Receives the native Cubism core's log lines. */
public interface ICubismLogger {
    void print(String message);
}
