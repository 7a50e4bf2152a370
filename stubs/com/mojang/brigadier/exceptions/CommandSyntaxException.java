// Stand-in for brigadier's command syntax exception (unknown command, bad argument).
package com.mojang.brigadier.exceptions;

public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
