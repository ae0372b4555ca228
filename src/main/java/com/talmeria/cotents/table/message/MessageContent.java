/*
 * Declares an empty class with no fields or methods.
 */
package com.talmeria.cotents.table.message;

public class MessageContent {

}
