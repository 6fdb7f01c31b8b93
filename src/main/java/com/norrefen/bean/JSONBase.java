package com.norrefen.bean;

public class JSONBase<T> {
    public String getMsg() { return null; }
    public T getData() { return null; }
}
