/*
 * Lists the sound sets a factory door can use, FROM_BLOCK and SILENT among them.
 */
package com.norrenor.malisisdoorsreforged.content;

public enum DoorFactorySoundPack {
    FROM_BLOCK,
    WOOD,
    IRON,
    SPACE,
    PNEUMATIC,
    BLAST,
    SLIDING,
    JAIL,
    SHOJI,
    CURTAIN,
    RUSTY,
    GARAGE,
    SALOON,
    FORCEFIELD,
    SILENT
}
