/**
 * Holds one fighter's position, direction, health and flags. The boolean constructor places the
 * player at x 40 facing 1 with type 1, or an enemy at x 80 facing 0 with type 2.
 */
public class man {
	public int      m_iX   = 40;
	public int        m_iY   = 92;
	/**
	 * Field initializers run in order, so the last and target positions start at 40, 92.
	 */
	public int        m_iLastX   = m_iX;
	public int        m_iLastY   = m_iY;
	public int        iTargetX   = m_iX;
	public int        iTargetY   = m_iY;
	public byte Dir;
	public boolean    IsEnemy;
	public boolean    IsJumpUp;
	public boolean    IsInjure;
	public boolean IsSkill;
	public byte state       = 0;
	public byte stepX   = 10;
	public byte stepY   = 8;
	public byte Img_Base;
	public byte HP     = 120;
	public byte PLType;
	public boolean StuntReady = false;
	public boolean KickUp = false;

	man() {
	}

	man(boolean enemy) {
		Dir         = 1;
		state      = 0;
		IsEnemy    = enemy;
		PLType   = 1;
		if (IsEnemy) {
			PLType   = 2;
			m_iX     = 80;
			Dir      = 0;
		}

	}

	public void Update() {
	}
}
