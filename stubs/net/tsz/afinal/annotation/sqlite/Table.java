/*
 * Stand-in for afinal's @Table annotation (net.tsz.afinal, not served by any registry): names the
 * SQLite table an entity class maps to. Read by the stand-in FinalDb.
 */
package net.tsz.afinal.annotation.sqlite;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Table {
	/** the table name */
	String name();
}
