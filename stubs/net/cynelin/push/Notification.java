/*
 * Stand-in for the maker's push client (its push server can't be had here): the visible part of
 * one push, which the client hands on to the app's PushHandler.
 */
package net.cynelin.push;

public class Notification {
    public String title;
    public String body;
    public String sound;
    public String category;
}
