package com.itko.lisa.test;

/**
 * Stand-in for the host's test case model; the plug-in only makes an empty one.
 */
public class TestCase {
}
