/*
 * A block item whose hover tooltip and its no-argument text override both come from
 * getDescription, which builds text from the key malisisdoorreborn.garage.desc.
 */
package com.norrenor.malisisdoorsreforged.content.Api;

import java.util.List;

import net.minecraft.class_124;
import net.minecraft.class_1747;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1836;
import net.minecraft.class_2248;
import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class GarageToolTip extends class_1747 {
  public GarageToolTip(class_2248 block, class_1792.class_1793 properties) {
    super(block, properties);
  }

  @Override
  public void method_7851(
      class_1799 stack,
      class_1792.class_9635 context,
      List<class_2561> tooltip,
      class_1836 flag
  ) {
    // The parent's version is not called here, so this override adds just the styled description
    // line.
    tooltip.add(getDescription().method_27692(class_124.field_1080));
  }

  public class_5250 getDescription() {
    return class_2561.method_43471("malisisdoorreborn.garage.desc");
  }

  @Override
  public class_2561 method_7848() {
    return getDescription();
  }
}
