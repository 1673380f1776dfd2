package com.adjust.sdk;

/** Stand-in for Adjust's LogLevel. */
public enum LogLevel { VERBOSE }
