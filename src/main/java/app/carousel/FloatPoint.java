package app.carousel;

/**
 * Estrutura que mantem um ponto em um plano 2d.
 */
public final class FloatPoint {
  public float posX;
  public float posY;

  public FloatPoint() {}

  /**
   * The int is ignored. Both constructors leave the point at (0, 0).
   */
  public FloatPoint(int ignored) {}
}
