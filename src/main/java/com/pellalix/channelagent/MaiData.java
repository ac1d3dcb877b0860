package com.pellalix.channelagent;

/**
 * The answer to a pay request, sent to the game as JSON by MaiCallBack.
 */
public class MaiData {
}
