package com.elvarex.ortho.service;

public final class EmptyTaskCallback implements f3.c_2 {
   @Override
   public final void a() {
   }
}
