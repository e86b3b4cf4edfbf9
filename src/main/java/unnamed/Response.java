package unnamed;

/** What a request's transport hands back (see {@link RequestHandler}); {@link HttpResponse} is one. */
public interface Response {
}
