package com.synedex.online.model;

/**
 * The attachment of an order; nothing reads its members.
 */
public class OrderAttachment {
}
