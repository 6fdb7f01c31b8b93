package com.norrefen.netwok;

public class HTTPRequest {
}
