package unnamed;

public interface DescriptorProvider {
    Descriptor getDescriptor();
}
