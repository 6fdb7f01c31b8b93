package com.norrefen.utils;

/**
 * Something a BaseFragment destroys together with itself.
 */
public interface Destroyable {

    void destroy();
}
