package unnamed;

public interface ResultSource {

    InnerFuture getResult();
}
