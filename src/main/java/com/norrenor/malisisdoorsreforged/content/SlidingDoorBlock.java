/*
 * Models a two-cell door: OPEN and POWERED on both halves hold the logical state, while the lower
 * half's block entity animates a progress value toward it. Clicks, digicode unlocks and neighbour
 * redstone pulses all resolve to the lower half and write the flags through
 * applyOpenStateToDoorColumn. They repeat that for a sideways double-door partner or a connected
 * garage assembly, then start the animation and play one sound. Shape queries read progress via
 * readAnimProgress and per-type offsets from computeRenderOffsets, so their volumes follow the
 * moving panels. Protected hooks such as movementTypeFor, shouldToggleConnectedGarageAssembly and
 * shapePanelFacing let subclasses vary type, grouping and panel orientation.
 */
package com.norrenor.malisisdoorsreforged.content;

import com.norrenor.malisisdoorsreforged.WelrotorDoorReborn;

import java.util.ArrayDeque;
import java.util.HashSet;

import net.minecraft.class_10;
import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1309;
import net.minecraft.class_1657;
import net.minecraft.class_1750;
import net.minecraft.class_1799;
import net.minecraft.class_1922;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2338;
import net.minecraft.class_2343;
import net.minecraft.class_2350;
import net.minecraft.class_238;
import net.minecraft.class_2415;
import net.minecraft.class_243;
import net.minecraft.class_2464;
import net.minecraft.class_247;
import net.minecraft.class_2470;
import net.minecraft.class_2586;
import net.minecraft.class_259;
import net.minecraft.class_2591;
import net.minecraft.class_265;
import net.minecraft.class_2680;
import net.minecraft.class_2689;
import net.minecraft.class_2741;
import net.minecraft.class_2746;
import net.minecraft.class_2750;
import net.minecraft.class_2753;
import net.minecraft.class_2754;
import net.minecraft.class_2756;
import net.minecraft.class_3532;
import net.minecraft.class_3610;
import net.minecraft.class_3612;
import net.minecraft.class_3726;
import net.minecraft.class_3965;
import net.minecraft.class_4970;
import net.minecraft.class_5558;
import net.minecraft.class_9062;

import org.jetbrains.annotations.Nullable;

/**
 * Bloc porte 2×1 à plusieurs mécanismes (vitesses, distance et épaisseur passées au constructeur).
 *
 * Types de mouvement :
 * - HORIZONTAL : le panneau glisse latéralement
 * - CURTAIN : panneau replié en rideau
 * - VORTEX / SPATIAL_VORTEX / WELROTOR_112 : le panneau disparaît pendant l’animation
 * - SLIDE_UP : le panneau monte
 * - GARAGE : les panneaux montent en se décalant vers l’intérieur
 * - SPLIT_HORIZONTAL : les deux moitiés glissent en sens opposés sur l’axe horizontal
 * - SPLIT_VERTICAL : la moitié haute glisse vers le haut, la moitié basse vers le bas
 * - HITECH : demi-portes plates qui glissent latéralement après la rotation du loquet
 * - HINGED : porte à charnière
 *
 * Lors d’une action extérieure (clic ou redstone sur la colonne), l’état logique `open` change ;
 * l’animation rattrape progressivement ce changement.
 */
public class SlidingDoorBlock extends class_2248 implements class_2343 {
        /**
         * Fixed per block by the constructor, but read through movementTypeAt so subclasses can
         * vary it per state. shapeFor and computeRenderOffsets are exhaustive switch expressions
         * over these constants, so a new constant will not compile until both gain a case.
         */
        public enum MovementType {HORIZONTAL, CURTAIN, VORTEX, SPATIAL_VORTEX, SLIDE_UP, GARAGE, SPLIT_HORIZONTAL, HITECH, SPLIT_VERTICAL, HINGED, WELROTOR_112}

    /**
     * The five properties registered by method_9515. OPEN and POWERED are written to both halves
     * together by setDoorColumnOpenState. HALF decides which cell owns the block entity, and it is
     * what lookups use to redirect an upper-half position one cell down.
     */
    public static final class_2753 FACING = class_2741.field_12481;
    public static final class_2746 OPEN = class_2741.field_12537;
    public static final class_2746 POWERED = class_2741.field_12484;
    public static final class_2754<class_2756> HALF = class_2741.field_12533;
    public static final class_2746 WATERLOGGED = class_2741.field_12508;

    /** Colonne d’interaction SLIDE_UP ouverte (0–80 voxels). */
    private static final class_265 SLIDE_UP_OPEN_INTERACTION_COLUMN = class_2248.method_9541(0, 0, 0, 16, 80, 16);
    /** Réduction de hauteur de la colonne quand un bloc étranger l’occupe. */
    private static final int SLIDE_UP_INTERACTION_TRIM_BASE_VOXELS = 14;
    private static final int SLIDE_UP_INTERACTION_TRIM_EXTRA_VOXELS = 1;
    /** Largeur des portes factory splittées (3/16 de bloc). */
    private static final double FACTORY_SPLIT_DOOR_WIDTH = 0.1875;

    /** Paramètres d’animation Hi-Tech (tics Minecraft), lus depuis {@link HiTechAnimSpec}. */
    private static final double HITECH_PANEL_SLIDE_BLOCKS = HiTechAnimSpec.get().slideBlocks();
    /**
     * Read once at class load; only latchAngleDeg is fetched from HiTechAnimSpec on each call, in
     * hitechLatchRotationDegrees. Every phase ratio below divides by HITECH_ANIM_TICKS_TOTAL.
     */
    private static final float HITECH_ANIM_TICKS_TOTAL = HiTechAnimSpec.get().totalTicks();
    private static final float HITECH_ANIM_LATCH_ROT_TICKS = HiTechAnimSpec.get().latchTicks();
    /**
     * Ticks between the end of the latch rotation and the start of the slide. slideDelay counts
     * from the animation start, so the latch time is subtracted: latchTicks 6 and slideDelay 8
     * give a 2-tick pause. A slideDelay below latchTicks clamps to 0, so the slide starts as soon
     * as the rotation ends.
     */
    private static final float HITECH_ANIM_PAUSE_BEFORE_SLIDE_TICKS = Math.max(0f, HiTechAnimSpec.get().slideDelay() - HiTechAnimSpec.get().latchTicks());
    /**
     * Amplitude of the sine pulse in hitechLatchRecoilSignedSlideBlocks; the recoil added to both
     * Hi-Tech halves is this value times that pulse.
     */
    private static final double HITECH_LATCH_RECOIL_BLOCKS = 0.0;
    /** Hauteur du centre du loquet, en blocs depuis le bas du bloc. */
    public static final float HITECH_LATCH_CENTER_Y_OBJ = 1f;
    /** Hauteur des bandes d’interaction au joint des moitiés SPLIT_VERTICAL (voxels). */
    private static final int FACTORY_INTERACTION_SEAM_STRIP_VOXELS = 4;

    /**
     * When true, method_55766 answers field_21466 without touching the door, which leaves redstone
     * pulses and toggleAfterDigicodeUnlock to move it; the digicode path does not read this flag.
     */
    private final boolean redstoneOnly;
    private final SlidingDoorBlock.MovementType movementType;
    /**
     * Only passed on to DoorSoundPlayback.playMovementDefault, the last fallback in playDoorSound.
     */
    private final boolean metalSounds;
    /**
     * Returned by animationSpeedOpenFor and animationSpeedCloseFor unless a subclass overrides
     * those; the shorter constructors pass 0.12 for both.
     */
    private final float animationSpeedOpen;
    private final float animationSpeedClose;
    /**
     * Vertical travel of a SLIDE_UP panel at full progress, in blocks. computeRenderOffsets
     * multiplies it by progress, so progress 0.5 with the default 1.0 lifts the panel half a
     * block.
     */
    private final float slideUpDistance;
    /**
     * Clamped to 1–16 by the constructor. It sets closedPanelShape thickness, the HORIZONTAL slide
     * length, and the vault and rotating-split slab sizes.
     */
    private final int panelThicknessVoxels;
    public static final int GARAGE_WELROTOR12_TICKS_PER_PANEL = 10;

    public boolean isRedstoneOnly() {
        return this.redstoneOnly;
    }

    public MovementType getMovementType() {
        return this.movementType;
    }

    /**
     * Type de mouvement effectif selon l’état ; les sous-classes peuvent le redéfinir.
     */
    protected MovementType movementTypeFor(class_1922 level, class_2338 lowerPos, class_2680 lowerState) {
        // Default ignores world and state. For door states, movementTypeAt calls this with the
        // lower-half position and, when it is valid, the lower-half state, so an override gives
        // one answer for both cells.
        return this.movementType;
    }

    /** Movement type for previews without world/state (item icons, breaking overlay, etc.). */
    public MovementType movementTypeForPreview() {
        // Used by the world-free getRenderOffsets overload and never consults movementTypeFor, so
        // previews show the constructor type unless a subclass overrides this as well.
        return this.movementType;
    }

    /**
     * Vrai si le pli du rideau s’étend sur l’axe X du bloc (panneau plus large en X qu’en Z).
     */
    public static boolean curtainFoldScalesBlockX(class_2350 doorFacing) {
        // Only the panel's footprint matters: a 3-voxel closedPanelShape is built and its X extent
        // is compared with its Z extent. A slab like field_11043's, x 0–16 and z 0–3 voxels, gives
        // 1.0 ≥ 0.1875 and true. One like field_11034's, x 13–16, gives 0.1875 < 1.0 and false.
        class_2350 panelDir = doorFacing.method_10166() == class_2350.class_2351.field_11051 ? doorFacing.method_10153() : doorFacing;
        class_238 bb = closedPanelShape(panelDir, 3).method_1107();
        return (bb.field_1320 - bb.field_1323) >= (bb.field_1324 - bb.field_1321);
    }

    /**
     * Vrai si une porte partenaire (double porte) est adjacente.
     */
    public boolean hasDoubleDoorPartner(class_1922 level, class_2338 lowerPos, class_2680 lowerState) {
        return findDoubleDoorPartnerLower(level, lowerPos, lowerState) != null;
    }

    /** Vrai si la charnière du pli est du côté max de l’axe du pli (avant corrections de façade). */
    public boolean curtainFoldHingeTowardMax(class_1922 level, class_2338 lowerPos, class_2680 lowerState) {
        // Without a partner the answer depends only on the fold axis: false when the fold scales
        // X, true otherwise. With a partner, the right-half test is inverted and then flipped the
        // same way. A right half folding on X yields false, a left half folding on X yields true,
        // and both swap when the fold is on Z.
        class_2350 facing = lowerState.method_11654(FACING);
        if (!hasDoubleDoorPartner(level, lowerPos, lowerState)) {
            boolean h = false;
            if (!curtainFoldScalesBlockX(facing)) {
                h = !h;
            }
            return h;
        }
        boolean h = !isDoubleDoorPartnerRightHalf(level, lowerPos, lowerState);
        if (!curtainFoldScalesBlockX(facing)) {
            h = !h;
        }
        return h;
    }

    /**
     * Vrai si la charnière de pli (cube) est du côté max de l’axe du pli.
     * Corrige l’orientation selon le facing du bloc et, en double porte, selon la moitié traitée.
     */
    public boolean curtainFoldSideTowardMax(class_1922 level, class_2338 lowerPos, class_2680 lowerState) {
        // Starts from curtainFoldHingeTowardMax and passes the result through both CurtainBlock
        // mirror corrections in order. Each correction gets the same fold-axis and partner flags,
        // computed once here.
        class_2350 facing = lowerState.method_11654(FACING);
        boolean foldX = curtainFoldScalesBlockX(facing);
        boolean partner = hasDoubleDoorPartner(level, lowerPos, lowerState);
        boolean h = curtainFoldHingeTowardMax(level, lowerPos, lowerState);
        // Corrections de miroir pour les façades ouest et nord.
        h = CurtainBlock.curtainFoldHingeApplyWestZMirror(h, foldX, facing, partner);
        h = CurtainBlock.curtainFoldHingeApplyNorthXMirror(h, foldX, facing, partner);
        return h;
    }

    /**
     * Termine une fermeture de rideau différée : ferme la colonne en conservant l’état redstone.
     */
    public void completeCurtainDeferredClose(class_1937 level, class_2338 lowerPos, class_2680 lowerState, SlidingDoorBlockEntity be) {
        // Does nothing unless the block entity flagged a pending close. The flag is cleared before
        // the column is written, so any call made during the write sees it cleared. POWERED takes
        // the live signal of either cell, so the next neighbour pulse compares against real input.
        if (!be.isCurtainFinishingClose()) {
            return;
        }
        be.setCurtainFinishingClose(false);
        boolean signal = level.method_49803(lowerPos) || level.method_49803(lowerPos.method_10084());
        setDoorColumnOpenState(level, lowerPos, lowerState, false, signal);
    }

    /**
     * Foreign states, or states lacking HALF, get the constructor type. Otherwise the position
     * moves to the lower cell, and the lower state is the reference only if it really is this
     * block's lower half. An orphan upper half falls back to its own state, while movementTypeFor
     * still receives the computed lower position.
     */
    public MovementType movementTypeAt(class_1922 level, class_2338 pos, class_2680 state) {
        if (!state.method_27852(this) || !state.method_28498(HALF)) {
            return this.movementType;
        }
        class_2338 lower = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
        class_2680 lowerSt = level.method_8320(lower);
        class_2680 ref = lowerSt.method_27852(this) && lowerSt.method_28498(HALF) && lowerSt.method_11654(HALF) == class_2756.field_12607
                ? lowerSt : state;
        return movementTypeFor(level, lower, ref);
    }

    public float getAnimationSpeedOpen() {
        return this.animationSpeedOpen;
    }

    public float getAnimationSpeedClose() {
        return this.animationSpeedClose;
    }

    /**
     * Nombre de blocs de porte (même type), empilés dans la colonne pour Garage.
     */
    protected static int garageVerticalPanelCount(class_1922 level, class_2338 lowerPos, class_2680 lowerState, SlidingDoorBlock block) {
        // Counts the queried panel plus matching panels every two blocks above and below. With
        // lower halves at y 10, 12 and 14, querying y 12 gives 1 + 1 + 1 = 3.
        return 1
            + garageStacksAbove(level, lowerPos, lowerState, block)
            + garageStacksBelow(level, lowerPos, lowerState, block);
    }

    /**
     * Default ignores its arguments; overrides can choose a speed per placed door.
     */
    public float animationSpeedOpenFor(class_1922 level, class_2338 pos, class_2680 state) {
        return getAnimationSpeedOpen();
    }

    public float animationSpeedCloseFor(class_1922 level, class_2338 pos, class_2680 state) {
        return getAnimationSpeedClose();
    }

    public float getSlideUpDistance() {
        return this.slideUpDistance;
    }

    /** Épaisseur du panneau fermé, en voxels (1–16). */
    public int getPanelThicknessVoxels() {
        return this.panelThicknessVoxels;
    }

    /**
     * Progression (0–1) du coulissage latéral Hi-Tech, après la rotation du loquet et la pause.
     */
    public static float hitechSlideProgressFromRaw(float rawProgress) {
        // Maps the whole animation progress onto the slide window only, and tiny values snap to 0.
        // preSlideRatio and slideRatio always sum to 1. With 20 total ticks, 6 latch ticks and a
        // 2-tick pause, preSlide is 0.4 and slide 0.6. Raw 0.7 then gives (0.7 − 0.4) / 0.6 = 0.5,
        // and anything at or below 0.4 gives 0.
        float p = class_3532.method_15363(rawProgress, 0f, 1f);
        if (p <= 1.0e-5f) {
            return 0f;
        }
        float preSlideRatio = (HITECH_ANIM_LATCH_ROT_TICKS + HITECH_ANIM_PAUSE_BEFORE_SLIDE_TICKS) / HITECH_ANIM_TICKS_TOTAL;
        float slideRatio = (HITECH_ANIM_TICKS_TOTAL - HITECH_ANIM_LATCH_ROT_TICKS - HITECH_ANIM_PAUSE_BEFORE_SLIDE_TICKS) / HITECH_ANIM_TICKS_TOTAL;
        return class_3532.method_15363((p - preSlideRatio) / slideRatio, 0f, 1f);
    }

    /**
     * Rotation du loquet Hi-Tech (degrés), asymétrique entre ouverture et fermeture :
     * ouverture = rotation d’abord, puis pause, puis slide ;
     * fermeture = slide d’abord, puis pause, puis rotation.
     */
    public static float hitechLatchRotationDegrees(float progress, boolean doorOpenTarget) {
        // The latch turns only while progress lies within the first rotPhase fraction. For an
        // opening target with rotPhase 0.3 and a 90° angle, progress 0.15 gives 45°. For a closing
        // target, anything above rotPhase holds the full angle. As progress falls, the latch
        // therefore stays turned through the slide and unturns last.
        float angle = HiTechAnimSpec.get().latchAngleDeg();
        float rotPhase = HITECH_ANIM_LATCH_ROT_TICKS / HITECH_ANIM_TICKS_TOTAL;
        if (doorOpenTarget) {
            return angle * class_3532.method_15363(progress / rotPhase, 0f, 1f);
        }
        if (progress > rotPhase) {
            return angle;
        }
        return angle * class_3532.method_15363(progress / rotPhase, 0f, 1f);
    }

    /**
     * 1 une fois le loquet tourné (≈ 90°), sinon 0.
     */
    public static float hitechLatchSplitAfterRotationFactor(float latchDegDegrees) {
        // The 89.99 threshold absorbs float error in the scaled angle; the factor becomes 1 only
        // if latchAngleDeg itself reaches that value.
        return latchDegDegrees >= 89.99f ? 1f : 0f;
    }

    /** Recul du loquet (blocs, signe modèle) ; nul hors de la phase de rotation à l’ouverture. */
    public static double hitechLatchRecoilSignedSlideBlocks(float rawProgress, boolean animatingTowardOpen) {
        // Zero unless the door animates toward open and progress lies inside (0, phase]. There t
        // runs from 0 to 1, and sin(πt) rises to 1 at t = 0.5 and falls back. The recoil therefore
        // peaks midway through the rotation, scaled by HITECH_LATCH_RECOIL_BLOCKS.
        if (!animatingTowardOpen) {
            return 0d;
        }
        float phase = HITECH_ANIM_LATCH_ROT_TICKS / HITECH_ANIM_TICKS_TOTAL;
        float p = class_3532.method_15363(rawProgress, 0f, 1f);
        if (p <= 0f || p > phase) {
            return 0d;
        }
        double t = p / phase;
        return HITECH_LATCH_RECOIL_BLOCKS * Math.sin(Math.PI * t);
    }

    /** Lacet du modèle OBJ Hi-Tech selon l’orientation de la porte. */
    public static float hiTechObjYawDegrees(class_2350 facing) {
        // Yaw of the Hi-Tech model per facing. hiTechModelSlideToWorldOffset uses it to turn
        // model-X slides into world offsets, and any facing outside the four listed gets 90°, like
        // field_11039.
        return switch (facing) {
            case field_11043 -> 180f;
            case field_11034 -> 270f;
            case field_11035 -> 0f;
            case field_11039 -> 90f;
            default -> 90f;
        };
    }

    /**
     * Translation X (modèle, en blocs) de l’assemblage 3×3,
     * à compenser dans la forme d’interaction de la porte 3×3.
     */
    public static float door3x3AssemblyModelXBlocks(class_2350 facing) {
        return switch (facing) {
            case field_11043, field_11039 -> -1f;
            case field_11034, field_11035 -> 1f;
            default -> -1f;
        };
    }

    /**
     * Translation X (modèle, en blocs) de la grande porte 4×5.
     */
    public static float bigDoor4x5AssemblyModelXBlocks(class_2350 facing) {
        return switch (facing) {
            case field_11043, field_11039 -> -3f;
            case field_11034, field_11035 -> 0f;
            default -> 0f;
        };
    }

    /** Convertit un déplacement latéral sur l’axe X du modèle hi-tech en vecteur monde (lacet des OBJ). */
    private static class_243 hiTechModelSlideToWorldOffset(double signedModelSlideX, class_2350 facing) {
        // Rotates the vector (x, 0) by the model yaw with wx = x·cos and wz = −x·sin. At yaw 0
        // (field_11035) it stays (x, 0). At 90° (field_11039), x = 1 becomes about (0, −1), and at
        // 180° (field_11043) it becomes (−1, 0). The Z input is held at 0, so only lateral model
        // slides are converted.
        double rad = Math.toRadians(hiTechObjYawDegrees(facing));
        double c = Math.cos(rad);
        double s = Math.sin(rad);
        double x = signedModelSlideX;
        double z = 0d;
        double wx = x * c + z * s;
        double wz = -x * s + z * c;
        return new class_243(wx, 0d, wz);
    }

    /**
     * Defaults are 0.12 open and close speed, a 1.0-block slide-up distance and 2-voxel panel
     * thickness; every shorter constructor delegates to the full one.
     */
    public SlidingDoorBlock(class_4970.class_2251 properties, boolean redstoneOnly, SlidingDoorBlock.MovementType movementType, boolean metalSounds) {
        this(properties, redstoneOnly, movementType, metalSounds, 0.12F, 0.12F, 1.0F, 2);
    }

    public SlidingDoorBlock(class_4970.class_2251 properties, boolean redstoneOnly, SlidingDoorBlock.MovementType movementType, boolean metalSounds, float animationSpeedOpen, float animationSpeedClose) {
        this(properties, redstoneOnly, movementType, metalSounds, animationSpeedOpen, animationSpeedClose, 1.0F, 2);
    }

    public SlidingDoorBlock(class_4970.class_2251 properties, boolean redstoneOnly, SlidingDoorBlock.MovementType movementType, boolean metalSounds, float animationSpeedOpen, float animationSpeedClose, float slideUpDistance) {
        this(properties, redstoneOnly, movementType, metalSounds, animationSpeedOpen, animationSpeedClose, slideUpDistance, 2);
    }

    public SlidingDoorBlock(class_4970.class_2251 properties, boolean redstoneOnly, SlidingDoorBlock.MovementType movementType, boolean metalSounds, float animationSpeedOpen, float animationSpeedClose, float slideUpDistance, int panelThicknessVoxels) {
        super(properties);
        this.redstoneOnly = redstoneOnly;
        this.movementType = movementType;
        this.metalSounds = metalSounds;
        this.animationSpeedOpen = animationSpeedOpen;
        this.animationSpeedClose = animationSpeedClose;
        this.slideUpDistance = slideUpDistance;
        // Out-of-range thicknesses are clamped, not rejected: 0 becomes 1 and 20 becomes 16.
        this.panelThicknessVoxels = class_3532.method_15340(panelThicknessVoxels, 1, 16);
        // Runs from the constructor, so an overriding buildDefaultDoorState executes before the
        // subclass's own instance fields are assigned and must not rely on them.
        this.method_9590(this.buildDefaultDoorState(this.field_10647.method_11664()));
    }

    /** État par défaut de la porte ; redéfinissable par les sous-classes. */
    protected class_2680 buildDefaultDoorState(class_2680 any) {
        // Default state for method_9590: field_11043 facing, closed, unpowered, lower half and not
        // waterlogged. Placement replaces FACING and WATERLOGGED.
        return any.method_11657(FACING, class_2350.field_11043).method_11657(OPEN, false).method_11657(POWERED, false).method_11657(HALF, class_2756.field_12607).method_11657(WATERLOGGED, false);
    }

    /**
     * Builds only the lower-half state; method_9567 later writes the upper half at method_10084 of
     * this position. Returns null when the position is at method_31600() − 1 or higher, leaving no
     * cell above, or when the cell above is not replaceable for this context.
     */
    @Nullable
    @Override
    public class_2680 method_9605(class_1750 ctx) {
        class_2338 pos = ctx.method_8037();
        class_1937 level = ctx.method_8045();
        if (pos.method_10264() >= level.method_31600() - 1) {
            return null;
        }
        if (!level.method_8320(pos.method_10084()).method_26166(ctx)) {
            return null;
        }
        class_2350 facing = ctx.method_8042();
        // Only this cell's fluid is checked; the upper half reads its own cell's fluid in
        // method_9567.
        boolean waterlogged = level.method_8316(pos).method_15772() == class_3612.field_15910;
        return this.method_9564()
            .method_11657(FACING, facing)
            .method_11657(OPEN, false)
            .method_11657(POWERED, false)
            .method_11657(HALF, class_2756.field_12607)
            .method_11657(WATERLOGGED, waterlogged);
    }

    @Override
    protected void method_9515(class_2689.class_2690<class_2248, class_2680> builder) {
        builder.method_11667(FACING, OPEN, POWERED, HALF, WATERLOGGED);
    }

    /**
     * Item use is routed to the same handler as an empty-hand use, so a held item never changes
     * the door's behaviour; only the result type is translated.
     */
    @Override
    protected class_9062 method_55765(class_1799 stack, class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_1268 hand, class_3965 hit) {
        return mapToItemInteractionResult(method_55766(state, level, pos, player, hit));
    }

    /**
     * The three specific results are mapped before the general method_23665 test, so their mapping
     * holds whatever that test says. Any other result falls back to field_47731, the same as
     * field_5811.
     */
    private static class_9062 mapToItemInteractionResult(class_1269 result) {
        if (result == class_1269.field_5814) {
            return class_9062.field_47733;
        }
        if (result == class_1269.field_5811) {
            return class_9062.field_47731;
        }
        if (result == class_1269.field_21466) {
            return class_9062.field_47729;
        }
        if (result.method_23665()) {
            return class_9062.field_47728;
        }
        return class_9062.field_47731;
    }

    /**
     * Resolves to the lower half first; an upper half with no matching lower half below answers
     * field_5811 and changes nothing. All later reads and writes use the lower position, since
     * only that cell has a block entity.
     */
    @Override
    protected class_1269 method_55766(class_2680 state, class_1937 level, class_2338 pos, class_1657 player, class_3965 hit) {
        class_2338 lowerPos = pos;
        class_2680 lowerState = state;
        if (state.method_11654(HALF) == class_2756.field_12609) {
            class_2338 below = pos.method_10074();
            class_2680 belowState = level.method_8320(below);
            if (!belowState.method_27852(this) || belowState.method_11654(HALF) != class_2756.field_12607) {
                return class_1269.field_5811;
            }
            lowerPos = below;
            lowerState = belowState;
        }

        // A closed door with a factory code never toggles here: the client opens the digicode
        // screen and both sides report success. This check comes before the client early return so
        // the screen can open. Once the door is open the gate no longer applies, so a click closes
        // it normally; reopening goes through toggleAfterDigicodeUnlock.
        class_2586 gateBe = level.method_8321(lowerPos);
        if (gateBe instanceof SlidingDoorBlockEntity sbeGate && (sbeGate.hasFactoryCode() && !lowerState.method_11654(OPEN))) {
            if (level.method_8608()) {
                DigicodeGuiDispatcher.openClient(lowerPos);
            }
            return class_1269.field_5812;
        }

        // The client stops here with success; the state change, animations and sounds happen only
        // on the server.
        if (level.method_8608()) {
            return class_1269.field_5812;
        }
        // Factory doors that need redstone behave like redstoneOnly blocks for clicks.
        if (gateBe instanceof SlidingDoorBlockEntity sbeGate2 && sbeGate2.factoryRequiresRedstoneToOpen()) {
            return class_1269.field_21466;
        }
        if (this.redstoneOnly) {
            return class_1269.field_21466;
        }

        boolean open = lowerState.method_11654(OPEN);
        boolean newOpen = !open;
        // POWERED is rewritten with the current pair signal, so the next neighbour pulse compares
        // against real input. Example: a powered door closed by hand keeps POWERED true. It stays
        // closed until the signal drops and rises again.
        boolean signal = hasPairRedstoneSignal(level, lowerPos, lowerState);

        // Garage assemblies toggle as a group, with no partner search and no SLIDE_UP ghost
        // update; the sound plays at the clicked position.
        if (shouldToggleConnectedGarageAssembly()) {
            applyConnectedGarageAssembly(level, lowerPos, lowerState, newOpen, signal);
            playDoorSound(level, lowerPos, newOpen);
            return class_1269.field_5812;
        }

        // Both leaves get the same newOpen, computed from this leaf, so a pair whose flags
        // differed ends up matching.
        applyOpenStateToDoorColumn(level, lowerPos, lowerState, newOpen, signal);

        class_2338 partnerLower = findDoubleDoorPartnerLower(level, lowerPos, lowerState);
        if (partnerLower != null) {
            class_2680 partnerState = level.method_8320(partnerLower);
            applyOpenStateToDoorColumn(level, partnerLower, partnerState, newOpen, signal);
        }

        // The block entity is read after the state writes. Progress is sampled right after
        // beginAnimation for the SLIDE_UP ghost update.
        class_2586 be = level.method_8321(lowerPos);
        float progForGhost = 0f;
        if (be instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
            progForGhost = sbe.getProgress(0f);
        }
        if (partnerLower != null) {
            class_2586 be2 = level.method_8321(partnerLower);
            if (be2 instanceof SlidingDoorBlockEntity sbe2) sbe2.beginAnimation();
        }
        // The movement type comes from the pre-click state, but the ghost update receives the
        // freshly written state.
        if (movementTypeAt(level, lowerPos, lowerState) == MovementType.SLIDE_UP) {
            // Le bloc réel reste sur place pendant l'animation — aucun setBlock de déplacement.
            SlideUpGhostHelper.updateGhosts(level, lowerPos, level.method_8320(lowerPos), progForGhost);
        }
        // Son unique pour les doubles portes, joué à la plus petite position du couple.
        class_2338 soundPos = lowerPos;
        if (partnerLower != null) {
            // method_10265 orders the two positions and the smaller one plays the sound, the same
            // leaf that applyNeighborRedstonePulseLower picks.
            soundPos = lowerPos.method_10265(partnerLower) <= 0 ? lowerPos : partnerLower;
        }
        playDoorSound(level, soundPos, newOpen);
        return class_1269.field_5812;
    }

    /** Vrai si une action doit basculer tout l’assemblage garage connecté. */
    protected boolean shouldToggleConnectedGarageAssembly() {
        // Default false. A true override makes clicks, digicode unlocks and redstone pulses act on
        // the flood-filled assembly. It also makes method_9612 skip neighbour pulses, so such
        // blocks react to redstone only through direct calls to applyNeighborRedstonePulse.
        return false;
    }

    /**
     * Flood-fill connecté (empilage vertical + largeur droite/gauche) sur le même bloc que `clickedLowerState`.
     * Ouvre / ferme chaque colonne trouvée (128 au plus) et lance son animation.
     */
    protected void applyConnectedGarageAssembly(class_1937 level, class_2338 clickedLower, class_2680 clickedLowerState, boolean newOpen, boolean signal) {
        // Breadth-first search from the clicked lower half. seen holds method_10063 keys, so each
        // position is queued at most once. MAX counts every polled position, including rejected
        // ones, so fewer than 128 columns may toggle when many neighbours are not doors.
        final int MAX = 128;
        ArrayDeque<class_2338> q = new ArrayDeque<>();
        HashSet<Long> seen = new HashSet<>();
        q.add(clickedLower);
        seen.add(clickedLower.method_10063());
        var facing = clickedLowerState.method_11654(FACING);

        int processed = 0;
        while (!q.isEmpty() && processed < MAX) {
            class_2338 p = q.poll();
            processed++;
            class_2680 st = level.method_8320(p);
            // Positions that are not this block's lower half with the clicked facing are skipped
            // and not expanded, so the fill crosses only a contiguous run of matching doors.
            if (!st.method_27852(this) || st.method_11654(HALF) != class_2756.field_12607 || st.method_11654(FACING) != facing) {
                continue;
            }
            applyOpenStateToDoorColumn(level, p, st, newOpen, signal);
            class_2586 be = level.method_8321(p);
            if (be instanceof SlidingDoorBlockEntity sbe) {
                sbe.beginAnimation();
            }

            // All four horizontal neighbours are queued, which gives the assembly its width.
            for (class_2350 d : new class_2350[]{class_2350.field_11043, class_2350.field_11035, class_2350.field_11034, class_2350.field_11039}) {
                class_2338 n = p.method_10093(d);
                long key = n.method_10063();
                if (seen.add(key)) {
                    q.add(n);
                }
            }
            // Steps of two reach the lower half of a door stacked directly above or below,
            // skipping the upper half in between.
            for (int dy : new int[]{-2, 2}) {
                class_2338 n = p.method_10069(0, dy, 0);
                long key = n.method_10063();
                if (seen.add(key)) {
                    q.add(n);
                }
            }
        }
    }

    /**
     * Les doubles portes ne sont pas couplées pour SLIDE_UP et GARAGE.
     */
    protected boolean supportsDoubleDoorCoop(class_1922 level, class_2338 lowerPos, class_2680 lowerState) {
        // For SLIDE_UP and GARAGE, findDoubleDoorPartnerLower returns null, so their clicks and
        // redstone pulses stay per column.
        MovementType mt = movementTypeAt(level, lowerPos, lowerState);
        return mt != MovementType.SLIDE_UP && mt != MovementType.GARAGE;
    }

    /** Cherche la moitié basse d’une porte identique adjacente sur le côté (même orientation). */
    @Nullable
    protected class_2338 findDoubleDoorPartnerLower(class_1922 level, class_2338 lowerPos, class_2680 lowerState) {
        if (!lowerState.method_27852(this)) {
            return null;
        }
        if (!supportsDoubleDoorCoop(level, lowerPos, lowerState)) {
            return null;
        }
        class_2350 facing = lowerState.method_11654(FACING);
        // Both sides are checked, clockwise first. If a door has a partner on each side, the
        // clockwise one wins. A factory door made with Double door off neither pairs nor is paired.
        for (class_2350 d : new class_2350[]{facing.method_10170(), facing.method_10160()}) {
            class_2338 side = lowerPos.method_10093(d);
            class_2680 s = level.method_8320(side);
            // A missing block entity on either side does not prevent pairing; only a present one
            // reporting hasFactoryDoubleDoor false does. The search is one-sided: the found door
            // is not checked to pick this door back. In a row of three matching doors, the middle
            // door's choice may differ from what its neighbours choose.
            if (s.method_27852(this)
                && s.method_11654(HALF) == class_2756.field_12607
                && s.method_11654(FACING) == facing
                && !(level.method_8321(lowerPos) instanceof SlidingDoorBlockEntity own && !own.hasFactoryDoubleDoor())
                && !(level.method_8321(side) instanceof SlidingDoorBlockEntity other && !other.hasFactoryDoubleDoor())) {
                return side;
            }
        }
        return null;
    }

    /**
     * Applique l’état ouvert + redstone sur les deux blocs de la porte (clic / signal).
     */
    protected void setDoorColumnOpenState(class_1937 level, class_2338 lowerPos, class_2680 lowerState, boolean newOpen, boolean signal) {
        // Writes the lower cell first, then the upper cell only if it is this block's upper half,
        // so a column missing its upper cell still updates the lower one.
        class_2680 newLower = lowerState.method_11657(OPEN, newOpen).method_11657(POWERED, signal);
        level.method_8652(lowerPos, newLower, 3);
        class_2338 above = lowerPos.method_10084();
        class_2680 upper = level.method_8320(above);
        if (upper.method_27852(this) && upper.method_11654(HALF) == class_2756.field_12609) {
            level.method_8652(above, upper.method_11657(OPEN, newOpen).method_11657(POWERED, signal), 3);
        }
    }

    /**
     * Applique l’état ouvert à une colonne ; point d’extension pour les sous-classes.
     */
    protected void applyOpenStateToDoorColumn(class_1937 level, class_2338 lowerPos, class_2680 lowerState, boolean newOpen, boolean signal) {
        // Every toggle path, including the garage flood fill and redstone pulses, writes columns
        // through this hook.
        setDoorColumnOpenState(level, lowerPos, lowerState, newOpen, signal);
    }

    /** Ouvre / ferme apres un code digicode valide (meme chemin qu’un clic). */
    public void toggleAfterDigicodeUnlock(class_1937 level, class_2338 lowerPos, @Nullable class_1657 player) {
        if (level.method_8608()) {
            return;
        }
        class_2680 lowerState = level.method_8320(lowerPos);
        if (!lowerState.method_27852(this) || lowerState.method_11654(HALF) != class_2756.field_12607) {
            return;
        }
        boolean newOpen = !lowerState.method_11654(OPEN);
        boolean signal = hasPairRedstoneSignal(level, lowerPos, lowerState);
        if (shouldToggleConnectedGarageAssembly()) {
            applyConnectedGarageAssembly(level, lowerPos, lowerState, newOpen, signal);
            playDoorSound(level, lowerPos, newOpen);
            return;
        }
        applyOpenStateToDoorColumn(level, lowerPos, lowerState, newOpen, signal);
        class_2338 partnerLower = findDoubleDoorPartnerLower(level, lowerPos, lowerState);
        if (partnerLower != null) {
            class_2680 partnerState = level.method_8320(partnerLower);
            applyOpenStateToDoorColumn(level, partnerLower, partnerState, newOpen, signal);
        }
        class_2586 be = level.method_8321(lowerPos);
        float progForGhost = 0f;
        if (be instanceof SlidingDoorBlockEntity sbe) {
            sbe.beginAnimation();
            progForGhost = sbe.getProgress(0f);
        }
        if (partnerLower != null) {
            class_2586 be2 = level.method_8321(partnerLower);
            if (be2 instanceof SlidingDoorBlockEntity sbe2) {
                sbe2.beginAnimation();
            }
        }
        if (movementTypeAt(level, lowerPos, lowerState) == MovementType.SLIDE_UP) {
            SlideUpGhostHelper.updateGhosts(level, lowerPos, level.method_8320(lowerPos), progForGhost);
        }
        class_2338 soundPos = lowerPos;
        if (partnerLower != null) {
            soundPos = lowerPos.method_10265(partnerLower) <= 0 ? lowerPos : partnerLower;
        }
        playDoorSound(level, soundPos, newOpen);
    }

    /**
     * Picks one sound source in priority order. First comes a factory sound pack other than
     * FROM_BLOCK on the block entity at pos, then the shoji block, then the wood or iron sliding
     * door, then the movement-type default. For a pair, the chosen leaf's pack is used for both.
     */
    protected void playDoorSound(class_1937 level, class_2338 pos, boolean nowOpen) {
        class_2586 beSound = level.method_8321(pos);
        if (beSound instanceof SlidingDoorBlockEntity sbe) {
            DoorFactorySoundPack pack = sbe.getFactorySoundPack();
            if (pack != DoorFactorySoundPack.FROM_BLOCK) {
                DoorSoundPlayback.playFactoryPack(level, pos, pack, nowOpen);
                return;
            }
        }
        class_2680 soundState = level.method_8320(pos);
        if (soundState.method_27852(WelrotorDoorReborn.SHOJI_DOOR.get())) {
            DoorSoundPlayback.playShoji(level, pos);
            return;
        }
        if (soundState.method_27852(WelrotorDoorReborn.WOOD_SLIDING_DOOR.get()) || soundState.method_27852(WelrotorDoorReborn.IRON_SLIDING_DOOR.get())) {
            DoorSoundPlayback.playGlassSliding(level, pos);
            return;
        }
        MovementType mt = movementTypeAt(level, pos, soundState);
        DoorSoundPlayback.playMovementDefault(level, pos, mt, this.metalSounds, nowOpen);
    }

    /**
     * Comme en vanilla : ne recalcule l’ouverture que si la redstone change vraiment.
     * La profondeur de récursion des impulsions voisines est limitée.
     */
    private static final ThreadLocal<Integer> NEIGHBOR_PULSE_DEPTH = ThreadLocal.withInitial(() -> 0);
    /**
     * Per-thread nesting depth of applyNeighborRedstonePulse. State writes inside a pulse can fire
     * further neighbour updates that re-enter it. Past 8 nested calls, further pulses are dropped,
     * and the finally block restores the depth on every exit.
     */
    private static final int NEIGHBOR_PULSE_MAX_DEPTH = 8;
    /**
     * Static, so shared by every door in every level: the game time, cast to int, and pair key of
     * the last redstone-triggered sound. A second pulse for the same pair in the same tick plays
     * nothing, and a sound for a different pair in between resets the check.
     */
    private static int lastRedstoneDoorSoundGameTime = -1;
    private static long lastRedstoneDoorSoundPairKey = Long.MIN_VALUE;

    /**
     * Non-door states are ignored. An upper half is redirected to the lower cell only if the cell
     * below holds the same block as a lower half; otherwise the pulse is dropped.
     */
    public static void applyNeighborRedstonePulse(class_1937 level, class_2338 pos, class_2680 state) {
        if (!(state.method_26204() instanceof SlidingDoorBlock)) {
            return;
        }
        int d = NEIGHBOR_PULSE_DEPTH.get();
        if (d >= NEIGHBOR_PULSE_MAX_DEPTH) {
            return;
        }
        NEIGHBOR_PULSE_DEPTH.set(d + 1);
        try {
            class_2338 workPos = pos;
            class_2680 workState = state;
            if (workState.method_11654(HALF) == class_2756.field_12609) {
                class_2338 below = workPos.method_10074();
                class_2680 belowState = level.method_8320(below);
                if (belowState.method_26204() != workState.method_26204() || belowState.method_11654(HALF) != class_2756.field_12607) {
                    return;
                }
                workPos = below;
                workState = belowState;
            }
            applyNeighborRedstonePulseLower(level, workPos, workState);
        } finally {
            NEIGHBOR_PULSE_DEPTH.set(d);
        }
    }

    /**
     * Signal redstone reçu par l’un des deux demi-blocs de la colonne
     * (et, pour HITECH, par les colonnes latérales des ailes).
     */
    public boolean hasFootprintRedstoneSignal(class_1937 level, class_2338 lowerPos, class_2680 lowerState) {
        // The HITECH branch uses the constructor's movementType, not movementTypeAt. It also
        // accepts a signal at either cell of each wing column returned by
        // HiTechWingBlock.sideColumnsForWidth.
        if (level.method_49803(lowerPos) || level.method_49803(lowerPos.method_10084())) {
            return true;
        }
        if (movementType == MovementType.HITECH && lowerState.method_27852(this) && lowerState.method_28498(FACING)) {
            class_2350 facing = lowerState.method_11654(FACING);
            for (class_2338 side : HiTechWingBlock.sideColumnsForWidth(lowerPos, facing)) {
                if (level.method_49803(side) || level.method_49803(side.method_10084())) {
                    return true;
                }
            }
        }
        return false;
    }

    /** The signal of the door and its double-door partner: both leaves hold it in POWERED. */
    private boolean hasPairRedstoneSignal(class_1937 level, class_2338 lowerPos, class_2680 lowerState) {
        // Either leaf's footprint signal counts for both, so powering one leaf of a pair opens
        // both and both store the same POWERED.
        class_2338 partner = findDoubleDoorPartnerLower(level, lowerPos, lowerState);
        return hasFootprintRedstoneSignal(level, lowerPos, lowerState)
                || (partner != null && hasFootprintRedstoneSignal(level, partner, level.method_8320(partner)));
    }

    /**
     * Acts only on edges: when the pair signal equals the stored POWERED, nothing happens. This
     * keeps a steady signal from reopening a door closed by hand. A later update at the partner
     * usually finds no edge either, since this pass already wrote POWERED on both leaves.
     */
    private static void applyNeighborRedstonePulseLower(class_1937 level, class_2338 pos, class_2680 state) {
        SlidingDoorBlock block = (SlidingDoorBlock) state.method_26204();
        boolean poweredNow = block.hasPairRedstoneSignal(level, pos, state);
        boolean poweredBefore = state.method_11654(POWERED);
        if (poweredNow == poweredBefore) {
            return;
        }
        boolean inverted = false;
        class_2586 doorBe = level.method_8321(pos);
        if (doorBe instanceof SlidingDoorBlockEntity sbe) {
            inverted = sbe.isFactoryRedstoneInverted();
        }
        // An inverted factory door opens when the signal drops: inverted with poweredNow true
        // gives shouldBeOpen false.
        boolean shouldBeOpen = inverted ? !poweredNow : poweredNow;

        boolean wasOpen = state.method_11654(OPEN);
        class_2338 partnerLower = null;
        // The column is written even when OPEN keeps its value, to record the new POWERED. For
        // example, a hand-closed door losing its signal is rewritten closed with POWERED false.
        if (block.shouldToggleConnectedGarageAssembly()) {
            block.applyConnectedGarageAssembly(level, pos, state, shouldBeOpen, poweredNow);
        } else {
            block.applyOpenStateToDoorColumn(level, pos, state, shouldBeOpen, poweredNow);
            partnerLower = block.findDoubleDoorPartnerLower(level, pos, state);
            if (partnerLower != null) {
                class_2680 partnerLowerState = level.method_8320(partnerLower);
                block.applyOpenStateToDoorColumn(level, partnerLower, partnerLowerState, shouldBeOpen, poweredNow);
            }
        }
        // Animation et son seulement si l'etat OPEN change.
        if (wasOpen != shouldBeOpen) {
            if (block.shouldToggleConnectedGarageAssembly()) {
                block.beginConnectedGarageAnimations(level, pos, state);
            } else {
                if (doorBe instanceof SlidingDoorBlockEntity sbe) {
                    sbe.beginAnimation();
                }
                if (partnerLower != null) {
                    class_2586 be2 = level.method_8321(partnerLower);
                    if (be2 instanceof SlidingDoorBlockEntity sbe2) {
                        sbe2.beginAnimation();
                    }
                }
            }

            // The smaller position plays the sound. Both leaves compute the same pairKey, the
            // smaller of their method_10063 keys, so the two static fields above let a pair sound
            // once per tick even if both leaves are pulsed.
            class_2338 soundPos = (partnerLower != null && pos.method_10265(partnerLower) > 0) ? partnerLower : pos;
            long pairKey = partnerLower == null ? soundPos.method_10063() : Math.min(pos.method_10063(), partnerLower.method_10063());
            int gt = (int) level.method_8510();
            if (gt != lastRedstoneDoorSoundGameTime || pairKey != lastRedstoneDoorSoundPairKey) {
                lastRedstoneDoorSoundGameTime = gt;
                lastRedstoneDoorSoundPairKey = pairKey;
                block.playDoorSound(level, soundPos, shouldBeOpen);
            }
        }

        // Ghosts are refreshed on every signal edge, not only on an OPEN change. doorBe was
        // fetched before the writes and is read for progress afterwards.
        if (block.movementTypeAt(level, pos, state) == MovementType.SLIDE_UP) {
            float prog = (doorBe instanceof SlidingDoorBlockEntity sbe) ? sbe.getProgress(0f) : 0f;
            SlideUpGhostHelper.updateGhosts(level, pos, level.method_8320(pos), prog);
        }
    }

    /**
     * Walks the same neighbourhood as applyConnectedGarageAssembly, with the same facing filter
     * and the same 128-poll cap, but only starts animations. The two traversals must stay alike so
     * the animated set equals the toggled set.
     */
    protected void beginConnectedGarageAnimations(class_1937 level, class_2338 clickedLower, class_2680 clickedLowerState) {
        final int MAX = 128;
        ArrayDeque<class_2338> q = new ArrayDeque<>();
        HashSet<Long> seen = new HashSet<>();
        q.add(clickedLower);
        seen.add(clickedLower.method_10063());
        var facing = clickedLowerState.method_11654(FACING);

        int processed = 0;
        while (!q.isEmpty() && processed < MAX) {
            class_2338 p = q.poll();
            processed++;
            class_2680 st = level.method_8320(p);
            if (!st.method_27852(this) || st.method_11654(HALF) != class_2756.field_12607 || st.method_11654(FACING) != facing) {
                continue;
            }
            class_2586 be = level.method_8321(p);
            if (be instanceof SlidingDoorBlockEntity sbe) {
                sbe.beginAnimation();
            }
            for (class_2350 d : new class_2350[]{class_2350.field_11043, class_2350.field_11035, class_2350.field_11034, class_2350.field_11039}) {
                class_2338 n = p.method_10093(d);
                if (seen.add(n.method_10063())) {
                    q.add(n);
                }
            }
            for (int dy : new int[]{-2, 2}) {
                class_2338 n = p.method_10069(0, dy, 0);
                if (seen.add(n.method_10063())) {
                    q.add(n);
                }
            }
        }
    }

    /**
     * The superclass hook runs first. On the client, and for flood-fill garage blocks, processing
     * stops there. Any other door passes the update to applyNeighborRedstonePulse, which acts only
     * on a signal edge.
     */
    @Override
    public void method_9612(class_2680 state, class_1937 level, class_2338 pos, class_2248 neighborBlock, class_2338 fromPos, boolean isMoving) {
        super.method_9612(state, level, pos, neighborBlock, fromPos, isMoving);
        if (level.method_8608() || shouldToggleConnectedGarageAssembly()) {
            return;
        }
        applyNeighborRedstonePulse(level, pos, state);
    }

    /**
     * Writes the upper half as a copy of this state with HALF field_12609 and the fluid found in
     * the cell above. It then places Hi-Tech wings and loads factory item data into the block
     * entity, which method_10123 creates only for the lower half.
     */
    @Override
    public void method_9567(class_1937 level, class_2338 pos, class_2680 state, @Nullable class_1309 placer, class_1799 stack) {
        class_2338 above = pos.method_10084();
        boolean waterlogged = level.method_8316(above).method_15772() == class_3612.field_15910;
        class_2680 upper = state.method_11657(HALF, class_2756.field_12609)
            .method_11657(WATERLOGGED, waterlogged);
        level.method_8652(above, upper, 3);

        if (movementTypeAt(level, pos, state) == MovementType.HITECH) {
            HiTechWingBlock.placeWingsForDoor(level, pos, state);
        }

        class_2586 placedBe = level.method_8321(pos);
        if (placedBe instanceof SlidingDoorBlockEntity sbe) {
            DoorFactoryItemData.applyToBlockEntity(stack, sbe);
        }
    }

    /**
     * Cleanup runs only when the block itself changes, not when a property such as OPEN flips.
     * SLIDE_UP ghosts are cleared only from the lower half. The other half is removed only when it
     * is this block with the opposite HALF, so breaking either cell takes the whole column while
     * foreign blocks stay. The superclass call comes last.
     */
    @Override
    public void method_9536(class_2680 state, class_1937 level, class_2338 pos, class_2680 newState, boolean movedByPiston) {
        if (state.method_26204() != newState.method_26204()) {
            if (movementTypeAt(level, pos, state) == MovementType.SLIDE_UP && state.method_11654(HALF) == class_2756.field_12607) {
                SlideUpGhostHelper.clearGhosts(level, pos);
            }
            if (movementTypeAt(level, pos, state) == MovementType.HITECH) {
                HiTechWingBlock.removeWingsAround(level, pos, state);
            }
            class_2756 half = state.method_11654(HALF);
            class_2338 otherPos = half == class_2756.field_12607 ? pos.method_10084() : pos.method_10074();
            class_2680 other = level.method_8320(otherPos);
            if (other.method_26204() == this && other.method_11654(HALF) != half) {
                level.method_8650(otherPos, false);
            }
        }
        super.method_9536(state, level, pos, newState, movedByPiston);
    }

    /**
     * HITECH doors and every upper half return field_11455; only non-HITECH lower halves return
     * field_11456.
     */
    @Override
    public class_2464 method_9604(class_2680 state) {
        if (this.movementType == MovementType.HITECH) {
            return class_2464.field_11455;
        }
        if (state.method_11654(HALF) == class_2756.field_12609) {
            return class_2464.field_11455;
        }
        return class_2464.field_11456;
    }

    /**
     * Branches are tried in order and the first match wins; everything else falls to shapeFor. For
     * vortex types the result is empty strictly between 0.05 and 0.97 progress. From 0.97 a flap,
     * vault slab or closed panel is returned, although shapeFor would be empty there.
     */
    @Override
    public class_265 method_9530(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        // A closed Hi-Tech door with progress at most 0.02 gets both halves over two cells; while
        // moving or open it falls through to shapeFor.
        if (movementTypeAt(level, pos, state) == MovementType.HITECH && !state.method_11654(OPEN)) {
            if (hitechFullyClosedProgress(level, pos, state)) {
                return hitechFullHeightTwoBlockShape(state, level, pos);
            }
        }

        // While a SLIDE_UP door has any progress, the tall column from the lower cell is merged
        // with the moving panel, so the raised panel stays targetable from this cell.
        if (movementTypeAt(level, pos, state) == MovementType.SLIDE_UP) {
            float progress = readAnimProgress(level, pos, state);
            if (progress > 0.0001f) {
                class_2338 lower = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
                class_265 column = slideUpInteractionColumnForRaycast(level, lower);
                return class_259.method_1084(column, shapeFor(state, level, pos));
            }
        }

        // Unlike SLIDE_UP, a moving garage returns the column alone, without its panel.
        if (movementTypeAt(level, pos, state) == MovementType.GARAGE) {
            float progress = readAnimProgress(level, pos, state);
            if (progress > 0.0001f) {
                class_2338 lower = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
                return slideUpInteractionColumnForRaycast(level, lower);
            }
        }

        MovementType mtShape = movementTypeAt(level, pos, state);
        // Hinged doors use the full-height swing shape only when both cells are present; otherwise
        // shapeFor's per-half hinged shape applies.
        if (mtShape == MovementType.HINGED && state.method_28498(HALF) && hasTwoBlockDoorColumn(level, pos, state)) {
            return hingedFactoryInteractionShape(level, pos, state, readAnimProgress(level, pos, state));
        }

        if (mtShape == MovementType.VORTEX
            || mtShape == MovementType.SPATIAL_VORTEX
            || mtShape == MovementType.WELROTOR_112) {
            float p = readAnimProgress(level, pos, state);
            if (p > 0.05f && p < 0.97f) {
                return class_259.method_1073();
            }
            if (p >= 0.97f) {
                DoorFactoryMovement fm = factoryMovementAt(level, pos, state);
                if (fm == DoorFactoryMovement.ROTATING_SPLIT) {
                    return rotatingSplitOpenFlapShape(state);
                }
                if (fm == DoorFactoryMovement.VAULT) {
                    return vaultOpenShape(state, level, pos);
                }
                return closedPanelShape(shapePanelFacing(state.method_11654(FACING)), this.panelThicknessVoxels);
            }
        }
        return shapeFor(state, level, pos);
    }

    /**
     * Collision variant. Open Hi-Tech doors lose collision at 0.999 progress, and vortex types at
     * 0.97 except for an upper half's ROTATING_SPLIT or VAULT slab. Garages lose it whenever
     * moving or open. Closed Hi-Tech, hinged and curtain doors get volumes like the query above.
     */
    @Override
    public class_265 method_9549(class_2680 state, class_1922 level, class_2338 pos, class_3726 context) {
        if (movementTypeAt(level, pos, state) == MovementType.HITECH && state.method_11654(OPEN)) {
            float p = readAnimProgress(level, pos, state);
            if (p >= 0.999f) {
                return class_259.method_1073();
            }
            return shapeFor(state, level, pos);
        }

        // Vortex ouvert : plus de collision une fois l’animation terminée, sauf les volets du haut (ROTATING_SPLIT / VAULT).
        if ((movementTypeAt(level, pos, state) == MovementType.VORTEX
            || movementTypeAt(level, pos, state) == MovementType.SPATIAL_VORTEX
            || movementTypeAt(level, pos, state) == MovementType.WELROTOR_112)
            && state.method_11654(OPEN)) {
            // Both halves go empty once done, except that a ROTATING_SPLIT or VAULT upper half
            // keeps its open slab.
            float p = readAnimProgress(level, pos, state);
            if (p >= 0.97f) {
                DoorFactoryMovement fm = factoryMovementAt(level, pos, state);
                boolean upperHalf = state.method_28498(HALF) && state.method_11654(HALF) == class_2756.field_12609;
                if (fm == DoorFactoryMovement.ROTATING_SPLIT && upperHalf) {
                    return rotatingSplitOpenFlapShape(state);
                }
                if (fm == DoorFactoryMovement.VAULT && upperHalf) {
                    return vaultOpenShape(state, level, pos);
                }
                return class_259.method_1073();
            }
        }
        // A garage is passable for its whole movement and while open; only a fully closed one
        // collides with its panel.
        if (movementTypeAt(level, pos, state) == MovementType.GARAGE) {
            float p = readAnimProgress(level, pos, state);
            if (p > 0.0001f || state.method_11654(OPEN)) {
                return class_259.method_1073();
            }
            return shapeFor(state, level, pos);
        }
        if (movementTypeAt(level, pos, state) == MovementType.HITECH && !state.method_11654(OPEN)
            && hitechFullyClosedProgress(level, pos, state)) {
            return hitechFullHeightTwoBlockShape(state, level, pos);
        }
        if (movementTypeAt(level, pos, state) == MovementType.HINGED && hasTwoBlockDoorColumn(level, pos, state)) {
            return hingedFactoryInteractionShape(level, pos, state, readAnimProgress(level, pos, state));
        }
        // Curtains compute their fold from a closed panel on the opposite face, with the fold flag
        // true here and false in shapeFor.
        if (movementTypeAt(level, pos, state) == MovementType.CURTAIN) {
            class_2350 facing = state.method_11654(FACING);
            class_265 closed = closedPanelShape(facing.method_10153(), this.panelThicknessVoxels);
            return CurtainFoldShapes.computeShape(this, level, pos, state, closed, true, 0.99f);
        }
        return shapeFor(state, level, pos);
    }

    /**
     * Interaction-volume variant. SLIDE_UP and GARAGE always return from their branches, and
     * SPLIT_VERTICAL adds seam strips while moving. HITECH returns the two-cell shape whatever its
     * state. Open VORTEX and SPATIAL_VORTEX doors become a full cube at 0.97 or more. WELROTOR_112
     * is not in that test and falls to shapeFor, which is empty at that progress.
     */
    @Override
    public class_265 method_9584(class_2680 state, class_1922 level, class_2338 pos) {
        if (movementTypeAt(level, pos, state) == MovementType.SLIDE_UP) {
            float progress = readAnimProgress(level, pos, state);
            if (progress > 0.0001f) {
                class_2338 lower = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
                class_265 column = slideUpInteractionColumnForRaycast(level, lower);
                return class_259.method_1084(column, shapeFor(state, level, pos));
            }
            return shapeFor(state, level, pos);
        }
        if (movementTypeAt(level, pos, state) == MovementType.GARAGE) {
            float progress = readAnimProgress(level, pos, state);
            if (progress > 0.0001f) {
                class_2338 lower = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
                return slideUpInteractionColumnForRaycast(level, lower);
            }
            return shapeFor(state, level, pos);
        }
        if (movementTypeAt(level, pos, state) == MovementType.SPLIT_VERTICAL) {
            float progress = readAnimProgress(level, pos, state);
            if (progress > 0.0001f) {
                return class_259.method_1084(shapeFor(state, level, pos),
                    factorySplitInteractionStrips(state, level, pos, progress));
            }
            return shapeFor(state, level, pos);
        }
        if (movementTypeAt(level, pos, state) == MovementType.HITECH) {
            return hitechFullHeightTwoBlockShape(state, level, pos);
        }
        if (movementTypeAt(level, pos, state) == MovementType.HINGED && hasTwoBlockDoorColumn(level, pos, state)) {
            return hingedFactoryInteractionShape(level, pos, state, readAnimProgress(level, pos, state));
        }
        MovementType mtInteract = movementTypeAt(level, pos, state);
        if ((mtInteract == MovementType.VORTEX || mtInteract == MovementType.SPATIAL_VORTEX) && state.method_11654(OPEN)) {
            float p = readAnimProgress(level, pos, state);
            if (p >= 0.97f) {
                return class_2248.method_9541(0, 0, 0, 16, 16, 16);
            }
        }
        return shapeFor(state, level, pos);
    }

    /** Porte Hi-Tech considérée comme fermée (progression quasi nulle). */
    private static boolean hitechFullyClosedProgress(class_1922 level, class_2338 pos, class_2680 state) {
        // Closed means readAnimProgress at most 0.02: 0.015 counts, 0.03 does not.
        return readAnimProgress(level, pos, state) <= 0.02f;
    }

    /**
     * Needs this block's lower half below and upper half above, otherwise it falls back to
     * shapeFor. Facing comes from the queried state. Each cell returns coordinates relative to
     * itself that cover the same two-block volume: the lower cell spans y 0–32 voxels, the upper
     * −16 to 16.
     */
    private class_265 hitechFullHeightTwoBlockShape(class_2680 state, class_1922 level, class_2338 pos) {
        class_2338 lower = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
        class_2338 upper = lower.method_10084();
        class_2680 lowerSt = level.method_8320(lower);
        class_2680 upperSt = level.method_8320(upper);
        if (!lowerSt.method_27852(this) || lowerSt.method_11654(HALF) != class_2756.field_12607
            || !upperSt.method_27852(this) || upperSt.method_11654(HALF) != class_2756.field_12609) {
            return shapeFor(state, level, pos);
        }
        class_2350 facing = state.method_11654(FACING);
        if (state.method_11654(HALF) == class_2756.field_12607) {
            return hitechWingPairClosedFullColumn(facing, false);
        }
        return hitechWingPairClosedFullColumn(facing, true);
    }

    /** Union gauche+droite, fermées, vue depuis le demi-bloc du bas ou du haut. */
    private static class_265 hitechWingPairClosedFullColumn(class_2350 facing, boolean upperCell) {
        // For field_11043 the left half spans x −16 to 8 voxels and the right half 8 to 32, both
        // at z 6–10. Together they are 48 voxels, three blocks wide and 4 voxels thick, centred on
        // this cell.
        class_265 left = upperCell ? hitechLeftHalfUpperBlockLocal(facing) : hitechLeftHalfLowerBlockFullColumn(facing);
        class_265 right = upperCell ? hitechRightHalfUpperBlockLocal(facing) : hitechRightHalfLowerBlockFullColumn(facing);
        return class_259.method_1084(left, right);
    }

    private static class_265 hitechLeftHalfLowerBlockFullColumn(class_2350 facing) {
        return switch (facing) {
            case field_11043 -> class_2248.method_9541(-16, 0, 6, 8, 32, 10);
            case field_11034 -> class_2248.method_9541(6, 0, 8, 10, 32, 32);
            case field_11035 -> class_2248.method_9541(8, 0, 6, 32, 32, 10);
            case field_11039 -> class_2248.method_9541(6, 0, -16, 10, 32, 8);
            default -> class_2248.method_9541(-16, 0, 6, 8, 32, 10);
        };
    }

    private static class_265 hitechRightHalfLowerBlockFullColumn(class_2350 facing) {
        return switch (facing) {
            case field_11043 -> class_2248.method_9541(8, 0, 6, 32, 32, 10);
            case field_11034 -> class_2248.method_9541(6, 0, -16, 10, 32, 8);
            case field_11035 -> class_2248.method_9541(-16, 0, 6, 8, 32, 10);
            case field_11039 -> class_2248.method_9541(6, 0, 8, 10, 32, 32);
            default -> class_2248.method_9541(8, 0, 6, 32, 32, 10);
        };
    }

    /** Formes vues depuis le bloc du haut (s’étendent d’un bloc vers le bas). */
    private static class_265 hitechLeftHalfUpperBlockLocal(class_2350 facing) {
        // Same footprints as the lower-cell variants, shifted 16 voxels down, so both cells report
        // one shape in world space.
        return switch (facing) {
            case field_11043 -> class_2248.method_9541(-16, -16, 6, 8, 16, 10);
            case field_11034 -> class_2248.method_9541(6, -16, 8, 10, 16, 32);
            case field_11035 -> class_2248.method_9541(8, -16, 6, 32, 16, 10);
            case field_11039 -> class_2248.method_9541(6, -16, -16, 10, 16, 8);
            default -> class_2248.method_9541(-16, -16, 6, 8, 16, 10);
        };
    }

    private static class_265 hitechRightHalfUpperBlockLocal(class_2350 facing) {
        return switch (facing) {
            case field_11043 -> class_2248.method_9541(8, -16, 6, 32, 16, 10);
            case field_11034 -> class_2248.method_9541(6, -16, -16, 10, 16, 8);
            case field_11035 -> class_2248.method_9541(-16, -16, 6, 8, 16, 10);
            case field_11039 -> class_2248.method_9541(6, -16, 8, 10, 16, 32);
            default -> class_2248.method_9541(8, -16, 6, 32, 16, 10);
        };
    }

    /**
     * Bandes d’interaction aux bords du joint entre les deux moitiés SPLIT_VERTICAL,
     * étendues au bloc voisin de la colonne via {@link #offsetShape}.
     */
    private class_265 factorySplitInteractionStrips(class_2680 state, class_1922 level, class_2338 pos, float progress) {
        // At progress 0.5 the upper panel is raised 0.40625 blocks and the lower one lowered 0.55.
        // The panel's bottom t-voxel slice moves by the upward offset and its top slice by the
        // downward one, marking both edges of the gap. Each cell then adds a copy shifted one
        // block toward the column's other cell, so both cells expose both edges.
        class_2350 facing = state.method_11654(FACING);
        class_243[] offs = getRenderOffsets(level, pos, state, progress);
        double up = offs[0].field_1351;
        double down = offs[1].field_1351;
        int t = FACTORY_INTERACTION_SEAM_STRIP_VOXELS;
        class_265 panel = closedPanelShape(shapePanelFacing(facing), this.panelThicknessVoxels);
        class_265 stripBottomOfTopMoving = class_259.method_1072(panel, class_2248.method_9541(0, 0, 0, 16, t, 16), class_247.field_16896);
        class_265 stripTopOfBottomMoving = class_259.method_1072(panel, class_2248.method_9541(0, 16 - t, 0, 16, 16, 16), class_247.field_16896);
        class_265 topEdge = offsetShape(stripBottomOfTopMoving, new class_243(0, up, 0));
        class_265 bottomEdge = offsetShape(stripTopOfBottomMoving, new class_243(0, down, 0));
        class_265 inThisCube = class_259.method_1084(topEdge, bottomEdge);
        if (state.method_11654(HALF) == class_2756.field_12609) {
            return class_259.method_1084(inThisCube, offsetShape(inThisCube, new class_243(0, -1, 0)));
        }
        return class_259.method_1084(inThisCube, offsetShape(inThisCube, new class_243(0, 1, 0)));
    }

    /**
     * Colonne d’interaction SLIDE_UP pleine hauteur ; raccourcie si un bloc étranger
     * (ni fantôme ni porte) occupe la colonne au-dessus de la porte.
     */
    private static class_265 slideUpInteractionColumnForRaycast(class_1922 level, class_2338 lowerDoorPos) {
        if (slideUpColumnHasForeignBlock(level, lowerDoorPos)) {
            // Trimmed height is 80 − (14 + 1) = 65 voxels instead of 80. The column then stops
            // about four blocks above the lower cell's floor instead of five.
            int trim = SLIDE_UP_INTERACTION_TRIM_BASE_VOXELS + SLIDE_UP_INTERACTION_TRIM_EXTRA_VOXELS;
            int maxY = 80 - trim;
            return class_2248.method_9541(0, 0, 0, 16, maxY, 16);
        }
        return SLIDE_UP_OPEN_INTERACTION_COLUMN;
    }

    private static boolean slideUpColumnHasForeignBlock(class_1922 level, class_2338 lowerDoorPos) {
        int x = lowerDoorPos.method_10263();
        int y0 = lowerDoorPos.method_10264();
        int z = lowerDoorPos.method_10260();
        // Scans the five cells from two to six above the lower half, starting just over the upper
        // half. Air, SlideUpHitGhostBlock and any SlidingDoorBlock are ignored; the first other
        // block returns true.
        for (int dy = 2; dy <= 6; dy++) {
            class_2338 p = new class_2338(x, y0 + dy, z);
            class_2680 s = level.method_8320(p);
            if (s.method_26215()) {
                continue;
            }
            if (s.method_26204() instanceof SlideUpHitGhostBlock) {
                continue;
            }
            if (s.method_26204() instanceof SlidingDoorBlock) {
                continue;
            }
            return true;
        }
        return false;
    }

    /** Panneaux Garage identiques empilés au-dessous (tous les 2 blocs). */
    private static int garageStacksBelow(class_1922 level, class_2338 lowerPos, class_2680 lowerState, SlidingDoorBlock block) {
        // Walks down two blocks at a time and stops at the first cell that is not this block's
        // lower half with the same facing, so any gap ends the count. garageStacksAbove is the
        // same walk upward.
        int n = 0;
        class_2338 p = lowerPos;
        var f = lowerState.method_11654(FACING);
        while (true) {
            class_2338 b = p.method_10087(2);
            class_2680 s = level.method_8320(b);
            if (!s.method_27852(block) || s.method_11654(HALF) != class_2756.field_12607 || s.method_11654(FACING) != f) {
                return n;
            }
            n++;
            p = b;
        }
    }

    /** Panneaux Garage identiques empilés au-dessus (tous les 2 blocs). */
    private static int garageStacksAbove(class_1922 level, class_2338 lowerPos, class_2680 lowerState, SlidingDoorBlock block) {
        int n = 0;
        class_2338 p = lowerPos;
        var f = lowerState.method_11654(FACING);
        while (true) {
            class_2338 a = p.method_10086(2);
            class_2680 s = level.method_8320(a);
            if (!s.method_27852(block) || s.method_11654(HALF) != class_2756.field_12607 || s.method_11654(FACING) != f) {
                return n;
            }
            n++;
            p = a;
        }
    }

    /**
     * Translation GARAGE : montée lissée et léger décalage vers l’intérieur (inward).
     */
    private static class_243 garageShapeTranslation(class_2350 facing, float progress, int stacksAbove, int stacksBelow, int thickVox) {
        // Smoothstep s = t²(3 − 2t) eases the start and end. At t = 0.5, s = 0.5: rise 1.0 block
        // and tuck 0.21 toward the side opposite facing. At t = 0.25, s = 0.15625: rise 0.3125 and
        // tuck about 0.0656. These are the same numbers as the GARAGE branch of
        // computeRenderOffsets, so shapes and rendering agree.
        float t = class_3532.method_15363(progress, 0f, 1f);
        float s = t * t * (3f - 2f * t);
        class_2350 inward = facing.method_10153();
        double rise = s * 2.0d;
        double tuck = s * 0.42d;
        return new class_243(inward.method_10148() * tuck, rise, inward.method_10165() * tuck);
    }

    /**
     * Progress and offsets are computed once, whatever the type. Index 1 of the offsets is read
     * only in the SPLIT_HORIZONTAL, HITECH and SPLIT_VERTICAL cases, the types for which
     * computeRenderOffsets builds two entries.
     */
    private class_265 shapeFor(class_2680 state, class_1922 level, class_2338 pos) {
        class_2350 facing = state.method_11654(FACING);
        float progress = readAnimProgress(level, pos, state);
        class_243[] offs = getRenderOffsets(level, pos, state, progress);
        return switch (movementTypeAt(level, pos, state)) {
            case HORIZONTAL, SLIDE_UP -> {
                class_265 closed = closedPanelShape(shapePanelFacing(facing), this.panelThicknessVoxels);
                yield offsetShape(closed, offs[0]);
            }
            case CURTAIN -> {
                class_265 closed = closedPanelShape(facing.method_10153(), this.panelThicknessVoxels);
                yield CurtainFoldShapes.computeShape(this, level, pos, state, closed, false, 0.99f);
            }
            // Vortex panels keep their full closed shape up to 0.05 progress, shrink to a central
            // 4×16×4-voxel post in between, and vanish at 0.97.
            case VORTEX, SPATIAL_VORTEX, WELROTOR_112 -> {
                class_265 closed = closedPanelShape(shapePanelFacing(facing), this.panelThicknessVoxels);
                if (progress <= 0.05f) {
                    yield offsetShape(closed, offs[0]);
                }
                if (progress >= 0.97f) {
                    yield class_259.method_1073();
                }
                yield class_2248.method_9541(6, 0, 6, 10, 16, 10);
            }
            case GARAGE -> {
                class_265 closed = closedPanelShape(shapePanelFacing(facing), this.panelThicknessVoxels);
                class_2338 lowerP = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
                class_2680 ls = level.method_8320(lowerP);
                // A garage cell without this block's lower half beneath it keeps the unshifted
                // panel.
                if (!ls.method_27852(this) || ls.method_11654(HALF) != class_2756.field_12607) {
                    yield closed;
                }
                int sb = garageStacksBelow(level, lowerP, ls, this);
                int sa = garageStacksAbove(level, lowerP, ls, this);
                class_243 off = garageShapeTranslation(facing, progress, sa, sb, this.panelThicknessVoxels);
                yield offsetShape(closed, off);
            }
            // Two full-width copies moved in opposite directions; at zero progress, one panel.
            case SPLIT_HORIZONTAL -> {
                class_265 closed = closedPanelShape(shapePanelFacing(facing), this.panelThicknessVoxels);
                yield progress <= 0.0001f
                    ? closed
                    : class_259.method_1084(
                    offsetShape(closed, offs[0]),
                    offsetShape(closed, offs[1]));
            }
            case HITECH -> {
                class_265 left = hitechLeftHalf(facing);
                class_265 right = hitechRightHalf(facing);
                yield progress <= 0.0001f
                    ? class_259.method_1084(left, right)
                    : class_259.method_1084(
                    offsetShape(left, offs[0]),
                    offsetShape(right, offs[1]));
            }
            // The lower half takes the downward offset and the upper half the upward one, so the
            // panels part at the seam.
            case SPLIT_VERTICAL -> {
                class_265 closed = closedPanelShape(shapePanelFacing(facing), this.panelThicknessVoxels);
                yield progress <= 0.0001f
                    ? closed
                    : (state.method_11654(HALF) == class_2756.field_12607
                    ? offsetShape(closed, offs[1])
                    : offsetShape(closed, offs[0]));
            }
            // Falls back to a per-half panel when the column is incomplete. The hinge here comes
            // from the world state at pos, through the two-argument readFactoryHinge.
            case HINGED -> {
                if (hasTwoBlockDoorColumn(level, pos, state)) {
                    yield hingedFactoryInteractionShape(level, pos, state, progress);
                }
                var hinge = readFactoryHinge(level, pos);
                boolean fixedPivot = readFactoryFixedLeftPivot(level, pos, state);
                boolean invert = readFactorySwingInverted(level, pos, state);
                boolean mirror = readFactoryDoubleDoorMirror(level, pos, state);
                boolean factoryNative = !fixedPivot;
                yield AnimatedHingedDoorBlock.hingedPanelHalfShape(facing, hinge, progress,
                    state.method_11654(HALF),
                    fixedPivot,
                    fixedPivot,
                    invert,
                    mirror,
                    factoryNative);
            }
        };
    }

    /**
     * Factory settings are all read from the lower cell, but HALF comes from the queried state, so
     * each cell gets its own part of the full-height shape. fixedPivot fills two parameters, and
     * factoryNative is its inverse.
     */
    private class_265 hingedFactoryInteractionShape(class_1922 level, class_2338 pos, class_2680 state, float progress) {
        class_2338 lower = resolveDoorLowerPos(pos, state, level);
        class_2680 ref = resolveDoorLowerState(state, level, lower);
        class_2350 facing = ref.method_11654(FACING);
        var hinge = readFactoryHinge(level, lower, ref);
        boolean fixedPivot = readFactoryFixedLeftPivot(level, lower, ref);
        boolean invert = readFactorySwingInverted(level, lower, ref);
        boolean mirror = readFactoryDoubleDoorMirror(level, lower, ref);
        boolean factoryNative = !fixedPivot;
        return AnimatedHingedDoorBlock.hingedDoorFullHeightInteractionShape(facing, hinge, progress,
            state.method_11654(HALF),
            fixedPivot,
            fixedPivot,
            invert,
            mirror,
            factoryNative);
    }

    private boolean isValidDoorColumnForShapes(class_1922 level, class_2338 pos, class_2680 state) {
        return hasTwoBlockDoorColumn(level, pos, state);
    }

    /**
     * True when the state is this block with HALF and both the lower cell and the cell above it
     * hold this block; their HALF values are not compared.
     */
    private boolean hasTwoBlockDoorColumn(class_1922 level, class_2338 pos, class_2680 state) {
        if (!state.method_27852(this) || !state.method_28498(HALF)) {
            return false;
        }
        class_2338 lower = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
        class_2680 lowerState = level.method_8320(lower);
        if (!lowerState.method_27852(this)) {
            return false;
        }
        return level.method_8320(lower.method_10084()).method_27852(this);
    }

    /**
     * States without HALF and lower halves return pos. An upper half returns the cell below when
     * it holds the same block with HALF, otherwise pos itself.
     */
    private static class_2338 resolveDoorLowerPos(class_2338 pos, class_2680 state, class_1922 level) {
        if (!state.method_28498(HALF)) {
            return pos;
        }
        class_2338 lower = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
        class_2680 atLower = level.method_8320(lower);
        if (atLower.method_27852(state.method_26204()) && atLower.method_28498(HALF)) {
            return lower;
        }
        return state.method_11654(HALF) == class_2756.field_12609 ? pos : lower;
    }

    /**
     * Falls back to the queried state when the lower cell holds another block.
     */
    private static class_2680 resolveDoorLowerState(class_2680 state, class_1922 level, class_2338 lower) {
        class_2680 ref = level.method_8320(lower);
        if (!ref.method_27852(state.method_26204())) {
            return state;
        }
        return ref;
    }

    protected class_2750 readFactoryHinge(class_1922 level, class_2338 pos) {
        class_2680 s = level.method_8320(pos);
        return readFactoryHinge(level, pos, s);
    }

    /**
     * Pivot fixe quand le panneau factory personnalisé définit lui-même la charnière.
     */
    private static boolean usesFactoryFixedPivotSwing(SlidingDoorBlockEntity sbe) {
        return FactoryCustomDoorBlock.usesFactoryCustomPanelPivot(sbe);
    }

    /**
     * Charniere lue dans la BE, sinon dans le blockstate ; gauche par defaut.
     */
    protected class_2750 readFactoryHinge(class_1922 level, class_2338 pos, class_2680 stateAtPos) {
        class_2338 lower = resolveDoorLowerPos(pos, stateAtPos, level);
        if (level != null) {
            var be = level.method_8321(lower);
            if (be instanceof SlidingDoorBlockEntity sbe) {
                if (sbe.getFactoryHingeSide() != null) {
                    return sbe.getFactoryHingeSide();
                }
                class_2680 lowerState = level.method_8320(lower);
                if (lowerState.method_28498(FactoryCustomDoorBlock.HINGE)) {
                    return lowerState.method_11654(FactoryCustomDoorBlock.HINGE);
                }
                if (FactoryCustomDoorBlock.usesFactoryCustomPanelPivot(sbe)) {
                    return class_2750.field_12588;
                }
            }
        }
        return class_2750.field_12588;
    }

    /**
     * False when no block entity sits at the resolved lower cell.
     */
    protected boolean readFactorySwingInverted(class_1922 level, class_2338 pos, class_2680 stateAtPos) {
        class_2338 lower = resolveDoorLowerPos(pos, stateAtPos, level);
        if (level != null) {
            var be = level.method_8321(lower);
            if (be instanceof SlidingDoorBlockEntity sbe) {
                return sbe.isFactorySwingInverted();
            }
        }
        return false;
    }

    protected boolean readFactoryFixedLeftPivot(class_1922 level, class_2338 pos, class_2680 stateAtPos) {
        class_2338 lower = resolveDoorLowerPos(pos, stateAtPos, level);
        if (level != null) {
            var be = level.method_8321(lower);
            if (be instanceof SlidingDoorBlockEntity sbe) {
                return usesFactoryFixedPivotSwing(sbe);
            }
        }
        return false;
    }

    /** Miroir du panneau factory : déduit de la charnière en double porte, sinon lu dans {@link SlidingDoorBlockEntity#isFactoryDoubleDoorMirror()}. */
    protected boolean readFactoryDoubleDoorMirror(class_1922 level, class_2338 pos, class_2680 stateAtPos) {
        class_2338 lower = resolveDoorLowerPos(pos, stateAtPos, level);
        if (level != null) {
            var lowerState = level.method_8320(lower);
            if (lowerState.method_26204() instanceof FactoryCustomDoorBlock block
                    && block.findDoubleDoorPartnerLower(level, lower, lowerState) != null) {
                class_2750 hinge = readFactoryHinge(level, lower, lowerState);
                if (hinge != null) {
                    return FactoryDoorPlacement.isFactoryPanelMirrored(hinge);
                }
            }
        }
        var be = level == null ? null : level.method_8321(lower);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            return sbe.isFactoryDoubleDoorMirror();
        }
        return false;
    }

    private static class_2338 stateLowerPos(class_1922 level, class_2338 pos) {
        class_2680 s = level.method_8320(pos);
        if (!s.method_28498(HALF)) {
            return pos;
        }
        return s.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
    }

    @Nullable
    protected static DoorFactoryMovement factoryMovementAt(class_1922 level, class_2338 pos, class_2680 state) {
        class_2338 lower = (state.method_28498(HALF) && state.method_11654(HALF) == class_2756.field_12609) ? pos.method_10074() : pos;
        return level.method_8321(lower) instanceof SlidingDoorBlockEntity sbe ? sbe.getFactoryDoorMovement() : null;
    }

    /**
     * Volume d’interaction de la porte VAULT ouverte : panneau d’épaisseur {@link #panelThicknessVoxels},
     * décalé latéralement ou verticalement selon la charnière et la moitié.
     */
    protected class_265 vaultOpenShape(class_2680 state, class_1922 level, class_2338 pos) {
        double t = class_3532.method_15340(this.panelThicknessVoxels, 1, 16) / 16.0;
        boolean upper = state.method_28498(HALF) && state.method_11654(HALF) == class_2756.field_12609;
        class_2338 lower = upper ? pos.method_10074() : pos;
        boolean hingeLeft = true;
        if (level.method_8321(lower) instanceof SlidingDoorBlockEntity sbe) {
            hingeLeft = FactoryCustomDoorBlock.resolveHinge(sbe, state) == class_2750.field_12588;
        }
        double x0 = 0.0;
        double x1 = 1.0;
        double y0 = 0.0;
        double y1 = 1.0;
        if (upper != hingeLeft) {
            double dx = upper ? t - 1.0 : 1.0 - t;
            x0 += dx;
            x1 += dx;
        } else {
            double dy = upper ? 1.0 - t : t - 1.0;
            y0 += dy;
            y1 += dy;
        }
        return localDoorPanelBox(state.method_11654(FACING), x0, x1, y0, y1, 0.0, t);
    }

    /**
     * Maps door-local x (across), y and z (depth), all in blocks, to world coordinates.
     * field_11035 is the identity. field_11034 uses world x = z and world z = 1 − x, and
     * field_11039 uses world x = 1 − z and world z = x; any other facing mirrors both. For
     * field_11034, x 0.875–1.875 and z 0–0.125 give world x 0–0.125 and z −0.875 to 0.125.
     */
    protected static class_265 localDoorPanelBox(class_2350 facing, double x0, double x1, double y0, double y1,
                                                  double z0, double z1) {
        double ax0;
        double ax1;
        double az0;
        double az1;
        switch (facing) {
            case field_11034 -> {
                ax0 = z0;
                ax1 = z1;
                az0 = 1.0 - x1;
                az1 = 1.0 - x0;
            }
            case field_11035 -> {
                ax0 = x0;
                ax1 = x1;
                az0 = z0;
                az1 = z1;
            }
            case field_11039 -> {
                ax0 = 1.0 - z1;
                ax1 = 1.0 - z0;
                az0 = x0;
                az1 = x1;
            }
            default -> {
                ax0 = 1.0 - x1;
                ax1 = 1.0 - x0;
                az0 = 1.0 - z1;
                az1 = 1.0 - z0;
            }
        }
        return class_259.method_31943(ax0, y0, az0, ax1, y1, az1);
    }

    /**
     * {@link DoorFactoryMovement#ROTATING_SPLIT} ouvert : dalle horizontale 16×{@link #panelThicknessVoxels}×16,
     * en haut du bloc pour la moitié haute, en bas pour la moitié basse.
     */
    protected class_265 rotatingSplitOpenFlapShape(class_2680 state) {
        // t stays in voxels here: thickness 3 gives y 13–16 for an upper half and 0–3 for a lower
        // one.
        double t = class_3532.method_15340(this.panelThicknessVoxels, 1, 16);
        boolean upper = state.method_28498(HALF) && state.method_11654(HALF) == class_2756.field_12609;
        return upper
            ? class_2248.method_9541(0, 16.0 - t, 0, 16, 16, 16)
            : class_2248.method_9541(0, 0, 0, 16, t, 16);
    }

    /** Orientation du panneau pour les formes ; identique à la porte par défaut. */
    protected class_2350 shapePanelFacing(class_2350 facing) {
        // Default keeps the door's facing; the CURTAIN shapes bypass this and pass the opposite
        // facing directly.
        return facing;
    }

    /**
     * A slab of t voxels against the face named by facing: field_11043 at z 0–t, field_11035 at z
     * 16−t to 16, field_11034 at x 16−t to 16, and field_11039 or any other value at x 0–t. With t
     * = 2 and field_11043 it is 16×16×2 voxels at z 0–2.
     */
    protected static class_265 closedPanelShape(class_2350 facing, int thicknessVoxels) {
        double t = class_3532.method_15340(thicknessVoxels, 1, 16);
        double inv = 16.0 - t;
        return switch (facing) {
            case field_11043 -> class_2248.method_9541(0, 0, 0, 16, 16, t);
            case field_11035 -> class_2248.method_9541(0, 0, inv, 16, 16, 16);
            case field_11034 -> class_2248.method_9541(inv, 0, 0, 16, 16, 16);
            case field_11039 -> class_2248.method_9541(0, 0, 0, t, 16, 16);
            default -> class_2248.method_9541(0, 0, 0, t, 16, 16);
        };
    }

    /**
     * Each half is 24 voxels wide and 4 deep (6–10), reaching 16 voxels into the neighbouring
     * cell. Left and right are mirror images, so field_11035's left equals field_11043's right.
     */
    private static class_265 hitechLeftHalf(class_2350 facing) {
        return switch (facing) {
            case field_11043 -> class_2248.method_9541(-16, 0, 6, 8, 16, 10);
            case field_11034 -> class_2248.method_9541(6, 0, 8, 10, 16, 32);
            case field_11035 -> class_2248.method_9541(8, 0, 6, 32, 16, 10);
            case field_11039 -> class_2248.method_9541(6, 0, -16, 10, 16, 8);
            default -> class_2248.method_9541(-16, 0, 6, 8, 16, 10);
        };
    }

    private static class_265 hitechRightHalf(class_2350 facing) {
        return switch (facing) {
            case field_11043 -> class_2248.method_9541(8, 0, 6, 32, 16, 10);
            case field_11034 -> class_2248.method_9541(6, 0, -16, 10, 16, 8);
            case field_11035 -> class_2248.method_9541(-16, 0, 6, 8, 16, 10);
            case field_11039 -> class_2248.method_9541(6, 0, 8, 10, 16, 32);
            default -> class_2248.method_9541(8, 0, 6, 32, 16, 10);
        };
    }

    /**
     * The block entity is found from HALF alone. A class_1937 reader gets getProgressForHitbox,
     * any other reader getProgress(0f). Values snap toward the flag: an open door at 0.01 reads 1
     * and a closed door at 0.99 reads 0, while 0.5 stays 0.5. Without a block entity, the flag
     * alone gives 1 or 0.
     */
    protected static float readAnimProgress(class_1922 level, class_2338 pos, class_2680 state) {
        boolean open = state.method_11654(OPEN);
        class_2586 be = state.method_11654(HALF) == class_2756.field_12609
            ? level.method_8321(pos.method_10074())
            : level.method_8321(pos);
        if (be instanceof SlidingDoorBlockEntity sbe) {
            float p = level instanceof class_1937 lvl ? sbe.getProgressForHitbox(lvl) : sbe.getProgress(0f);
            if (open && p < 0.02f) return 1f;
            if (!open && p > 0.98f) return 0f;
            return p;
        }
        return open ? 1f : 0f;
    }

    /**
     * A zero offset returns the input shape unchanged.
     */
    private static class_265 offsetShape(class_265 shape, class_243 offsetBlocks) {
        if (offsetBlocks.field_1352 == 0.0D && offsetBlocks.field_1351 == 0.0D && offsetBlocks.field_1350 == 0.0D) {
            return shape;
        }

        return shape.method_1096(offsetBlocks.field_1352, offsetBlocks.field_1351, offsetBlocks.field_1350);
    }

    /**
     * Facing and double-door mirroring come from the lower half when it is this block's lower
     * half. Otherwise the queried state's facing is used with no mirroring. The state's OPEN flag
     * goes in as the target that the HITECH recoil reads.
     */
    public class_243[] getRenderOffsets(class_1922 level, class_2338 pos, class_2680 state, float progress) {
        class_2338 lowerPos = state.method_11654(HALF) == class_2756.field_12609 ? pos.method_10074() : pos;
        class_2680 lowerState = level.method_8320(lowerPos);
        class_2350 facing = state.method_11654(FACING);
        boolean mirrorDouble = false;
        if (lowerState.method_26204() == this && lowerState.method_11654(HALF) == class_2756.field_12607) {
            facing = lowerState.method_11654(FACING);
            mirrorDouble = doubleDoorMirrorsHorizontalSlide(level, lowerPos, lowerState);
        }
        MovementType mt = movementTypeAt(level, pos, state);
        return computeRenderOffsets(mt, facing, progress, mirrorDouble, state.method_11654(OPEN));
    }

    /**
     * Meme logique d'offsets que {@link #getRenderOffsets(class_1922, class_2338, class_2680, float)} mais
     * pilotee par le facing et la progression fournis directement (pas de lecture du monde, ni de miroir double porte).
     */
    public class_243[] getRenderOffsets(class_2350 facing, float progress) {
        // doorOpenTarget is false here, so Hi-Tech previews show no latch recoil.
        return computeRenderOffsets(movementTypeForPreview(), facing, progress, false, false);
    }

    public boolean isDoubleDoorPartnerRightHalf(class_1922 level, class_2338 lowerPos, class_2680 lowerState) {
        return doubleDoorMirrorsHorizontalSlide(level, lowerPos, lowerState);
    }

    /** Vrai si le partenaire est du cote anti-horaire : le signe du slide horizontal est alors inverse. */
    private static boolean doubleDoorMirrorsHorizontalSlide(class_1922 level, class_2338 lowerPos, class_2680 lowerState) {
        SlidingDoorBlock block = lowerState.method_26204() instanceof SlidingDoorBlock s ? s : null;
        if (block == null) {
            return false;
        }
        MovementType mt = block.movementTypeAt(level, lowerPos, lowerState);
        if (mt != MovementType.HORIZONTAL && mt != MovementType.CURTAIN
                && mt != MovementType.VORTEX && mt != MovementType.SPATIAL_VORTEX
                && mt != MovementType.SPLIT_HORIZONTAL
                && mt != MovementType.HITECH
                && mt != MovementType.HINGED) {
            return false;
        }
        class_2338 partner = block.findDoubleDoorPartnerLower(level, lowerPos, lowerState);
        if (partner == null) {
            return false;
        }
        class_2350 facing = lowerState.method_11654(FACING);
        return partner.equals(lowerPos.method_10093(facing.method_10160()));
    }

    /**
     * arr[0] moves along the facing's lateral axis, for example dx = −slide for field_11043, and
     * arr[1] moves the opposite way. Swapping them for the mirrored leaf equals negating both,
     * since the two entries are opposites.
     */
    private static class_243[] splitHorizontalPairOffsets(class_2350 facing, double slide, boolean mirrorDoubleDoorHorizontal) {
        double dx = 0d;
        double dz = 0d;
        switch (facing) {
            case field_11043 -> dx = -slide;
            case field_11034 -> dz = -slide;
            case field_11035 -> dx = slide;
            case field_11039 -> dz = slide;
            default -> { }
        }
        class_243[] arr = { new class_243(dx, 0d, dz), new class_243(-dx, 0d, -dz) };
        if (mirrorDoubleDoorHorizontal) {
            class_243 t = arr[0];
            arr[0] = arr[1];
            arr[1] = t;
        }
        return arr;
    }

    /**
     * Returns one offset for single-panel types and two for SPLIT_HORIZONTAL, HITECH and
     * SPLIT_VERTICAL; callers must not read index 1 for the others.
     */
    private class_243[] computeRenderOffsets(MovementType mt, class_2350 facing, float progress, boolean mirrorDoubleDoorHorizontal, boolean doorOpenTarget) {
        return switch (mt) {
            case HORIZONTAL -> {
                // Slides by the width left beside the panel: thickness 2 at full progress gives
                // 14/16 = 0.875 blocks, so dx is −0.875 for field_11043. The mirrored leaf moves
                // the other way.
                double slide = progress * ((16.0 - this.panelThicknessVoxels) / 16.0);
                double dx = 0d;
                double dz = 0d;
                switch (facing) {
                    case field_11043 -> dx = -slide;
                    case field_11034 -> dz = -slide;
                    case field_11035 -> dx = slide;
                    case field_11039 -> dz = slide;
                    default -> { }
                }
                if (mirrorDoubleDoorHorizontal) {
                    dx = -dx;
                    dz = -dz;
                }
                // HORIZONTAL : un seul offset, appliqué au panneau entier.
                yield new class_243[] {
                    new class_243(dx, 0.0D, dz),
                };
            }
            // A single zero offset: these types do not translate their panel here.
            case CURTAIN, VORTEX, SPATIAL_VORTEX, HINGED, WELROTOR_112 -> new class_243[]{class_243.field_1353};
            case SLIDE_UP -> new class_243[]{new class_243(0.0D, (double) progress * this.slideUpDistance, 0.0D)};
            case GARAGE -> {
                float t = class_3532.method_15363(progress, 0f, 1f);
                float s = t * t * (3f - 2f * t);
                class_2350 inward = facing.method_10153();
                double rise = s * 2.0d;
                double tuck = s * 0.42d;
                yield new class_243[]{new class_243(inward.method_10148() * tuck, rise, inward.method_10165() * tuck)};
            }
            // Each half travels 7/16 of a block at full progress, so 0.4375 blocks each way.
            case SPLIT_HORIZONTAL -> {
                double slide = progress * (7d / 16d);
                yield splitHorizontalPairOffsets(facing, slide, mirrorDoubleDoorHorizontal);
            }
            // Slide and recoil are added in model space and then rotated by the model yaw. Before
            // rotation, left moves toward −X and right toward +X.
            case HITECH -> {
                double slide = hitechSlideProgressFromRaw(progress) * HITECH_PANEL_SLIDE_BLOCKS;
                double recoil = hitechLatchRecoilSignedSlideBlocks(progress, doorOpenTarget);
                class_243 left = hiTechModelSlideToWorldOffset(-(slide + recoil), facing);
                class_243 right = hiTechModelSlideToWorldOffset(slide + recoil, facing);
                if (mirrorDoubleDoorHorizontal) {
                    var t = left;
                    left = right;
                    right = t;
                }
                // Ordre : 0 = panneau gauche du modèle, 1 = droite (échangés pour le partenaire miroir).
                yield new class_243[]{left, right};
            }
            // The offsets are asymmetric: the upper panel rises up to 0.8125 blocks (13 voxels)
            // while the lower one drops up to 1.1 blocks.
            case SPLIT_VERTICAL -> {
                double up = progress * 0.8125d;
                double down = progress * (-1.1d);
                yield new class_243[]{new class_243(0d, up, 0d), new class_243(0d, down, 0d)};
            }
        };
    }

    /**
     * Rotation changes FACING only.
     */
    @Override
    public class_2680 method_9598(class_2680 state, class_2470 rotation) {
        return state.method_11657(FACING, rotation.method_10503(state.method_11654(FACING)));
    }

    /**
     * Converts the mirror into a rotation for the current facing and reuses the rotation path.
     */
    @Override
    public class_2680 method_9569(class_2680 state, class_2415 mirror) {
        return this.method_9598(state, mirror.method_10345(state.method_11654(FACING)));
    }

    /**
     * A waterlogged door reports field_15910's state from method_15729(false); otherwise it
     * reports the superclass fluid.
     */
    @Override
    public class_3610 method_9545(class_2680 state) {
        return state.method_11654(WATERLOGGED) ? class_3612.field_15910.method_15729(false) : super.method_9545(state);
    }

    /**
     * True only for type field_50 and only while OPEN, on either half.
     */
    @Override
    public boolean method_9516(class_2680 state, class_10 type) {
        return type == class_10.field_50 && state.method_11654(OPEN);
    }

    /**
     * Only the lower half gets a block entity, which is why every lookup redirects upper positions
     * one cell down.
     */
    @Nullable
    @Override
    public class_2586 method_10123(class_2338 pos, class_2680 state) {
        return state.method_11654(HALF) == class_2756.field_12607 ? new SlidingDoorBlockEntity(pos, state) : null;
    }

    /**
     * A ticker is returned only for the lower half and only when type is the registered
     * SLIDING_DOOR_BE; the cast in the lambda relies on that check.
     */
    @Nullable
    @Override
    public <T extends class_2586> class_5558<T> method_31645(class_1937 level, class_2680 state, class_2591<T> type) {
        if (state.method_11654(HALF) != class_2756.field_12607 || type != WelrotorDoorReborn.SLIDING_DOOR_BE.get()) {
            return null;
        }
        return (lvl, pos, st, be) -> SlidingDoorBlockEntity.tick(lvl, pos, st, (SlidingDoorBlockEntity) be);
    }
}
