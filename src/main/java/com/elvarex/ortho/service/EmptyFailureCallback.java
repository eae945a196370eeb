package com.elvarex.ortho.service;

import f3.d;

public final class EmptyFailureCallback implements f3.b_2 {

   @Override
   public final void a(d downloadProgress) {
   }
}
