package com.itko.lisa.annotations;

/**
 * Stand-in for the host's marker of strings that are not to be translated.
 */
public @interface NonNls {
}
