package net.neoforged.neoforge.transfer.transaction;

/** Stand-in for NeoForge's TransactionContext: the open transaction changes are recorded against. */
public interface TransactionContext {
}
