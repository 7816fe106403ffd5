// Plain stand-in for com.mojang.brigadier.exceptions.CommandSyntaxException of Mojang's libraries: only what the mod calls.
package com.mojang.brigadier.exceptions;

/** Text that could not be read: what was wrong, the text and where in it. */
public class CommandSyntaxException extends Exception {
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, String input, int cursor) {
        // Brigadier's message marks the spot with <--[HERE] instead.
        super(message + " at position " + cursor + ": " + input, null, false, false);
        this.input = input;
        this.cursor = cursor;
    }

    public String getInput() {
        return input;
    }

    public int getCursor() {
        return cursor;
    }
}
