/*
 * Exposes a Kotlin-style companion as a single static instance; its create method returns a new
 * ObjectFactory on every call.
 */
package app.misc;

import org.jetbrains.annotations.NotNull;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class ObjectFactory {
   @NotNull
   public static final ObjectFactory.Companion Companion = new ObjectFactory.Companion((DefaultConstructorMarker)null);

   public static final class Companion {
      @NotNull
      public final ObjectFactory create() {
         return new ObjectFactory();
      }

      public Companion() {
      }

      /**
       * The static field calls this with a null marker, and it only delegates to the no-argument
       * constructor.
       */
      public Companion(DefaultConstructorMarker marker) {
         this();
      }
   }
}
