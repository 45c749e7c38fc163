package coroutine.intrinsics;

/** The other half of the intrinsics facade; CoroutineIntrinsics extends it. */
public class CoroutineBase {
}
