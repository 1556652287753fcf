package com.evrinex.dragonfly.framework.util.pipeline.data;

/**
 * Identifies the UCD material a design material id stands for. Only its type is used so far.
 */
public class UCDMaterialIdentifier {

}
