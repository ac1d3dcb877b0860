package com.pellalix.channelagent;

/**
 * The channel platform's details for the game; a channel fills in what its platform gives.
 */
public class PlatInfo {
}
