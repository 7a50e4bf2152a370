/*
 * Annotation carrying a setting's name, category and comment. Without @Retention it is not
 * readable through reflection at runtime.
 */
package net.welrotor.core.configuration;

public @interface ConfigurationSetting {

    String name() default "";

    String category() default "";

    String comment() default "";
}
