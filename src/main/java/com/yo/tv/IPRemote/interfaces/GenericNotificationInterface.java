/*
 * Declares an empty class with no fields or methods.
 */
package com.yo.tv.IPRemote.interfaces;

public class GenericNotificationInterface {

}
