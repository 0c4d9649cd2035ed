// SPDX-License-Identifier: MIT
// Test token of the wallet stand-ins: a plain ERC-20 (balances, transfer, Transfer events) that the
// local node deploys for the token jobs.
pragma solidity ^0.8.0;
contract Token {
    string public name; string public symbol; uint8 public decimals;
    mapping(address => uint256) public balanceOf;
    event Transfer(address indexed from, address indexed to, uint256 value);
    constructor(string memory n, string memory s, uint8 d, uint256 supply) { name = n; symbol = s; decimals = d; balanceOf[msg.sender] = supply; emit Transfer(address(0), msg.sender, supply); }
    function transfer(address to, uint256 value) public returns (bool) { require(balanceOf[msg.sender] >= value, "balance"); balanceOf[msg.sender] -= value; balanceOf[to] += value; emit Transfer(msg.sender, to, value); return true; }
}
