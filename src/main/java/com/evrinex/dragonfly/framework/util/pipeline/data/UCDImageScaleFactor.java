package com.evrinex.dragonfly.framework.util.pipeline.data;

/**
 * UV scale of an image channel of a UCD material. Only its type is used so far.
 */
public class UCDImageScaleFactor {

}
