package com.daltedex.smartdialer.attached;

import com.daltedex.smartdialer.listener.BootReceiver;

/**
 * The skin packs may have changed (storage came or went, a skin was set or removed): they are
 * read again when next needed.
 */
public class AttachedPackageReceiver extends BootReceiver {
}
