/*
 * Plays door open and close sounds at a block position, choosing them either from a factory sound
 * pack or from a movement type with a metal flag. Most paths end in playModSound, which looks up a
 * mod sound by registry key, or in playVanillaWoodOrIron, which picks one of four vanilla door
 * sounds by direction and metal. Every sound uses category class_3419.field_15245 at volume and
 * pitch 1.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_3218;
import net.minecraft.class_3414;
import net.minecraft.class_3417;
import net.minecraft.class_3419;
import net.minecraft.class_5321;
import net.minecraft.class_7923;

public final class DoorSoundPlayback {
   private DoorSoundPlayback() {
   }

   public static void playFactoryPack(class_1937 level, class_2338 pos, DoorFactorySoundPack pack, boolean opening) {
      // SILENT plays nothing.
      if (pack == DoorFactorySoundPack.SILENT) {
         return;
      }

      // FROM_BLOCK plays the same non-metal vanilla sounds as WOOD and does not look at any block.
      if (pack == DoorFactorySoundPack.FROM_BLOCK) {
         playVanillaWoodOrIron(level, pos, opening, false);
         return;
      }

      if (pack == DoorFactorySoundPack.WOOD) {
         playVanillaWoodOrIron(level, pos, opening, false);
         return;
      }

      if (pack == DoorFactorySoundPack.IRON) {
         playVanillaWoodOrIron(level, pos, opening, true);
         return;
      }

      if (pack == DoorFactorySoundPack.SPACE) {
         playModSound(level, pos, opening ? WelrotorDoorReborn.SPACE_DOOR_OPEN.getKey() : WelrotorDoorReborn.SPACE_DOOR_CLOSE.getKey());
         return;
      }

      // Packs with a single sound use it for both directions. Only RUSTY and FORCEFIELD switch on
      // opening, and opening a FORCEFIELD plays FORCEFIELD_OFF. Any pack not listed here plays
      // nothing.
      class_5321<class_3414> soundKey = switch (pack) {
         case PNEUMATIC -> WelrotorDoorReborn.PNEUMATIC_DOOR.getKey();
         case BLAST -> WelrotorDoorReborn.BLAST_DOOR.getKey();
         case SLIDING -> WelrotorDoorReborn.SLIDING_DOOR.getKey();
         case JAIL -> WelrotorDoorReborn.JAIL_DOOR_SOUND.getKey();
         case SHOJI -> WelrotorDoorReborn.SHOJI_DOOR_SOUND.getKey();
         case CURTAIN -> WelrotorDoorReborn.CURTAIN.getKey();
         case RUSTY -> opening ? WelrotorDoorReborn.RUSTY_DOOR_OPENING.getKey() : WelrotorDoorReborn.RUSTY_DOOR_CLOSING.getKey();
         case GARAGE -> WelrotorDoorReborn.GARAGE_DOOR_SOUND.getKey();
         case SALOON -> WelrotorDoorReborn.SALOON.getKey();
          case FORCEFIELD -> opening ? WelrotorDoorReborn.FORCEFIELD_OFF.getKey() : WelrotorDoorReborn.FORCEFIELD_ON.getKey();
          default -> null;
      };
      if (soundKey != null) {
         playModSound(level, pos, soundKey);
      }
   }

     public static void playMovementDefault(class_1937 level, class_2338 pos, SlidingDoorBlock.MovementType movement, boolean metal, boolean opening) {
        class_5321<class_3414> soundKey = null;
        switch (movement) {
            // Only these three movements pick their sound by direction. The next case picks by
            // metal instead, e.g. a metal HORIZONTAL door uses JAIL_DOOR_SOUND whether it is
            // opening or closing.
            case HITECH, SLIDE_UP, SPLIT_VERTICAL -> soundKey =
               opening ? WelrotorDoorReborn.SPACE_DOOR_OPEN.getKey() : WelrotorDoorReborn.SPACE_DOOR_CLOSE.getKey();
            case WELROTOR_112, HORIZONTAL -> soundKey =
               metal ? WelrotorDoorReborn.JAIL_DOOR_SOUND.getKey() : WelrotorDoorReborn.SLIDING_DOOR.getKey();
            case VORTEX, SPATIAL_VORTEX -> soundKey = WelrotorDoorReborn.SHOJI_DOOR_SOUND.getKey();
            case CURTAIN -> soundKey = WelrotorDoorReborn.CURTAIN.getKey();
            case GARAGE -> soundKey = WelrotorDoorReborn.GARAGE_DOOR_SOUND.getKey();
           default -> {
           }
        }

        // Movements with no mapped sound fall back to the vanilla wood or iron sounds for the
        // given direction.
        if (soundKey != null) {
            playModSound(level, pos, soundKey);
        } else {
           playVanillaWoodOrIron(level, pos, opening, metal);
        }
    }

    /**
     * The garage sound plays for both directions; opening does not change it.
     */
    public static void playGarage(class_1937 level, class_2338 pos, boolean opening) {
        playModSound(level, pos, WelrotorDoorReborn.GARAGE_DOOR_SOUND.getKey());
    }

    public static void playShoji(class_1937 level, class_2338 pos) {
        playModSound(level, pos, WelrotorDoorReborn.SHOJI_DOOR_SOUND.getKey());
    }

    public static void playGlassSliding(class_1937 level, class_2338 pos) {
        playModSound(level, pos, WelrotorDoorReborn.SLIDING_DOOR.getKey());
    }

    /**
     * The curtain sound plays for both directions; opening does not change it.
     */
    public static void playCurtain(class_1937 level, class_2338 pos, boolean opening) {
        playModSound(level, pos, WelrotorDoorReborn.CURTAIN.getKey());
    }

   static void playVanillaWoodOrIron(class_1937 level, class_2338 pos, boolean opening, boolean metal) {
      // Chooses among four vanilla events by opening and metal. For example, opening false with
      // metal true plays class_3417.field_14819.
      level.method_8396(null, pos,
         opening ? (metal ? class_3417.field_14567 : class_3417.field_14664) : (metal ? class_3417.field_14819 : class_3417.field_14541),
         class_3419.field_15245, 1.0F, 1.0F);
   }

    private static void playModSound(class_1937 level, class_2338 pos, class_5321<class_3414> key) {
        // When level is a class_3218, the sound is played through a registry holder with a seed
        // from the level's random source. Otherwise the event is looked up by key and played
        // directly.
        if (level instanceof class_3218 serverLevel) {
           var holder = class_7923.field_41172.method_40290(key);
            // Centres the sound in the block, e.g. pos (10, 64, -3) plays at (10.5, 64.5, -2.5).
            double sx = pos.method_10263() + 0.5;
            double sy = pos.method_10264() + 0.5;
            double sz = pos.method_10260() + 0.5;
            serverLevel.method_8465(null, sx, sy, sz, holder, class_3419.field_15245, 1.0F, 1.0F, serverLevel.field_9229.method_43055());
        } else {
           class_3414 event = class_7923.field_41172.method_29107(key);
            // A key with no registered event plays nothing on this path.
            if (event != null) {
               level.method_8396(null, pos, event, class_3419.field_15245, 1.0F, 1.0F);
            }
        }
    }
}
