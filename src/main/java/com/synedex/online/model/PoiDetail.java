package com.synedex.online.model;

/**
 * The detail of a place from the map search; nothing reads its members.
 */
public class PoiDetail {
}
