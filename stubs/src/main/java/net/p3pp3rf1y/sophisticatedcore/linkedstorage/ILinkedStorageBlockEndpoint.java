// Replacement of the core library.
package net.p3pp3rf1y.sophisticatedcore.linkedstorage;

public interface ILinkedStorageBlockEndpoint {
	boolean isLinkedStorageCandidate();
	ILinkedStorageEndpointAdapter<ILinkedStorageBlockEndpoint> getLinkedStorageBlockEndpointAdapter();
	LinkedStorageEndpointData getLinkedStorageEndpointData();
	default ILinkedStorageBlockEndpoint getLinkedStorageInteractionTarget() { return this; }
}
