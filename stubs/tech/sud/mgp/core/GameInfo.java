// Stand-in for the SUD mini-game SDK (tech.sud.mgp.core): the description of one mini game that
// the SDK's load stages take. Its fields are filled by the vendor's game list, not here.
package tech.sud.mgp.core;

public class GameInfo {
}
